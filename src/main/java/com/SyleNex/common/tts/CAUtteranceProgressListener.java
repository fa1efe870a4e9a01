package com.SyleNex.common.tts;

import android.speech.tts.UtteranceProgressListener;

/**
 * {@link UtteranceProgressListener} with empty callbacks, so a listener overrides only the ones
 * it needs (usually onDone and onError).
 */
public abstract class CAUtteranceProgressListener extends UtteranceProgressListener {

    @Override
    public void onStart(String utteranceId) {
    }

    @Override
    public void onDone(String utteranceId) {
    }

    @Override
    public void onError(String utteranceId) {
    }
}
