/*
 * Stand-in for the CMU PocketSphinx Android library (edu.cmu.pocketsphinx), which no registry
 * serves. A speech engine is a device: this stand-in hears nothing by itself. Only the members the
 * app calls are here.
 */
package edu.cmu.pocketsphinx;

/** A recognised sentence. */
public class Hypothesis {
    private final String hypstr;

    public Hypothesis(String hypstr) {
        this.hypstr = hypstr;
    }

    public String getHypstr() {
        return hypstr;
    }
}
