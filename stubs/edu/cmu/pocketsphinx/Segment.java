/*
 * Stand-in for the CMU PocketSphinx Android library (edu.cmu.pocketsphinx), which no registry
 * serves. A speech engine is a device: this stand-in hears nothing by itself. Only the members the
 * app calls are here.
 */
package edu.cmu.pocketsphinx;

/** One recognised word with its frame span and scores. */
public class Segment {
    private final String word;
    private final int startFrame;
    private final int endFrame;
    private final int ascore;
    private final int lscore;

    public Segment(String word, int startFrame, int endFrame, int ascore, int lscore) {
        this.word = word;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.ascore = ascore;
        this.lscore = lscore;
    }

    public String getWord() {
        return word;
    }

    public int getStartFrame() {
        return startFrame;
    }

    public int getEndFrame() {
        return endFrame;
    }

    public int getAscore() {
        return ascore;
    }

    public int getLscore() {
        return lscore;
    }
}
