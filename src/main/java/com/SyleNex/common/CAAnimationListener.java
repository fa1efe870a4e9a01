package com.SyleNex.common;

import android.view.animation.Animation;

/**
 * Animation listener with empty callbacks, so that a listener overrides only the ones it needs
 * (mostly onAnimationEnd).
 */
public abstract class CAAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
