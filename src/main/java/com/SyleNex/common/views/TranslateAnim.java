package com.SyleNex.common.views;

import android.view.animation.TranslateAnimation;
import android.view.animation.Transformation;

/**
 * TranslateAnimation that can be paused: once paused, it stays at the position it had reached.
 */
public class TranslateAnim extends TranslateAnimation {
    private boolean paused;
    private long elapsedAtPause;

    public TranslateAnim(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        super(fromXDelta, toXDelta, fromYDelta, toYDelta);
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {
        if (paused) {
            if (elapsedAtPause == 0) {
                elapsedAtPause = currentTime - getStartTime();
            }
            // Moving the start time along keeps the elapsed time, and so the position, fixed.
            setStartTime(currentTime - elapsedAtPause);
        }
        return super.getTransformation(currentTime, outTransformation);
    }

    /** Stops the movement where it is; the animation does not end. */
    public void pause() {
        elapsedAtPause = 0;
        paused = true;
    }
}
