package com.SyleNex.common;

import android.view.animation.Interpolator;

/**
 * A custom interpolator giving a damped bounce effect.
 */
public class MyBounceInterpolator implements Interpolator {
    public double mAmplitude = 1;
    public double mFrequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    /**
     * Value should be in between 0.0 to 1.0
     */
    @Override
    public float getInterpolation(float input) {
        // Damped cosine settling around 1. f(0) = 0, and with amplitude 1 and frequency 10, f(1)
        // is about 1.31, so the end value is not pinned at 1.
        return (float) (-1 * Math.pow(Math.E, -input / mAmplitude) *
                Math.cos(mFrequency * input) + 1);
    }
}
