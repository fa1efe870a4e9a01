/*
 * Stand-in for the CMU PocketSphinx Android library (edu.cmu.pocketsphinx), which no registry
 * serves. A speech engine is a device: this stand-in hears nothing by itself. Only the members the
 * app calls are here.
 */
package edu.cmu.pocketsphinx;

import java.io.File;
import java.io.IOException;

/** Builds a {@link SpeechRecognizer} from an acoustic model and a dictionary. */
public class SpeechRecognizerSetup {
    private final Config config;

    private SpeechRecognizerSetup(Config config) {
        this.config = config;
    }

    public static SpeechRecognizerSetup defaultSetup() {
        return new SpeechRecognizerSetup(Decoder.defaultConfig());
    }

    public SpeechRecognizerSetup setAcousticModel(File model) {
        config.setString("-hmm", model.getPath());
        return this;
    }

    public SpeechRecognizerSetup setDictionary(File dictionary) {
        config.setString("-dict", dictionary.getPath());
        return this;
    }

    public SpeechRecognizer getRecognizer() throws IOException {
        return new SpeechRecognizer(config);
    }
}
