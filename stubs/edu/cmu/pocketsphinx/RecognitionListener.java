/*
 * Stand-in for the CMU PocketSphinx Android library (edu.cmu.pocketsphinx), which no registry
 * serves. A speech engine is a device: this stand-in hears nothing by itself. Only the members the
 * app calls are here.
 */
package edu.cmu.pocketsphinx;

/** Receives what a {@link SpeechRecognizer} hears. */
public interface RecognitionListener {
    void onBeginningOfSpeech();

    void onEndOfSpeech();

    void onPartialResult(Hypothesis hypothesis);

    void onResult(Hypothesis hypothesis);

    void onError(Exception e);

    void onTimeout();
}
