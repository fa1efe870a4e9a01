/*
 * Stand-in for the CMU PocketSphinx Android library (edu.cmu.pocketsphinx), which no registry
 * serves. A speech engine is a device: this stand-in hears nothing by itself. Only the members the
 * app calls are here.
 */
package edu.cmu.pocketsphinx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Listens with a named grammar search and tells its listeners what was heard. There is no
 * microphone behind it: {@link #deliverHypothesis(String)} says what the listening recognizer
 * heard, as the app's start and its tests need.
 */
public class SpeechRecognizer {
    private static final List<SpeechRecognizer> LISTENING = new ArrayList<>();

    private final Decoder decoder;
    private final List<RecognitionListener> listeners = new ArrayList<>();
    private Hypothesis pending;

    SpeechRecognizer(Config config) {
        this.decoder = new Decoder(config);
    }

    public Decoder getDecoder() {
        return decoder;
    }

    public void addListener(RecognitionListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(RecognitionListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void addGrammarSearch(String name, String grammar) {
        decoder.setJsgfString(name, grammar);
    }

    public boolean startListening(String name) {
        return startListening(name, -1);
    }

    public boolean startListening(String name, int timeout) {
        synchronized (LISTENING) {
            if (LISTENING.contains(this)) {
                return false;
            }
            decoder.setSearch(name);
            pending = null;
            LISTENING.add(this);
        }
        return true;
    }

    /**
     * Stops listening. When speech was heard since listening started, its final result now goes
     * to the listeners, as the engine does.
     */
    public boolean stop() {
        Hypothesis heard;
        synchronized (LISTENING) {
            if (!LISTENING.remove(this)) {
                return false;
            }
            heard = pending;
            pending = null;
        }
        if (heard != null) {
            for (RecognitionListener listener : copyListeners()) {
                listener.onResult(heard);
            }
        }
        return true;
    }

    /** Stops listening and drops what was heard: no result goes to the listeners. */
    public boolean cancel() {
        synchronized (LISTENING) {
            pending = null;
            return LISTENING.remove(this);
        }
    }

    /** Lets the recognizer go: it stops listening, drops what was heard and keeps no listener. */
    public void shutdown() {
        cancel();
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * Says what the listening recognizers heard: their listeners get the start of speech, the
     * sentence as a partial result and the end of speech; the final result follows when the app
     * stops the recognizer. Returns false when none is listening.
     */
    public static boolean deliverHypothesis(String sentence) {
        List<SpeechRecognizer> targets;
        synchronized (LISTENING) {
            targets = new ArrayList<>(LISTENING);
        }
        Hypothesis hypothesis = new Hypothesis(sentence);
        for (SpeechRecognizer recognizer : targets) {
            synchronized (LISTENING) {
                recognizer.pending = hypothesis;
            }
            for (RecognitionListener listener : recognizer.copyListeners()) {
                listener.onBeginningOfSpeech();
                listener.onPartialResult(hypothesis);
            }
            for (RecognitionListener listener : recognizer.copyListeners()) {
                listener.onEndOfSpeech();
            }
        }
        return !targets.isEmpty();
    }

    private Collection<RecognitionListener> copyListeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }
}
