/*
 * When the end pop-up's fade-out ends, clears the animation, hides the pop-up and calls showRank
 * on the lesson.
 */
package com.SyleNex.common;

import android.view.View;
import android.view.animation.Animation;

public class FadeOutListener extends CAAnimationListener {
    public final FadeOutRunnable fadeOutRunnable;

    public FadeOutListener(FadeOutRunnable fadeOutRunnable) {
        this.fadeOutRunnable = fadeOutRunnable;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The animation is cleared before hiding so it is not left attached to the hidden layout.
        fadeOutRunnable.lesson.endPopUpLayout.clearAnimation();
        fadeOutRunnable.lesson.endPopUpLayout.setVisibility(View.GONE);
        fadeOutRunnable.lesson.showRank();
    }
}
