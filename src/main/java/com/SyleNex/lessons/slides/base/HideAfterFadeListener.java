/*
 * Ends the fade started by FadeOutRunnable: once the animation ends, the view reached through the
 * runnable's task is set INVISIBLE, which keeps its layout space.
 */
package com.SyleNex.lessons.slides.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class HideAfterFadeListener extends AnimatorListenerAdapter {
    public final FadeOutRunnable fadeOutRunnable;

    public HideAfterFadeListener(FadeOutRunnable fadeOutRunnable) {
        this.fadeOutRunnable = fadeOutRunnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animation.cancel();
        // Alpha stays at 0 here; SummarySlide.showTranslation sets it back to 1 before showing the
        // view again.
        fadeOutRunnable.hideTask.view.setVisibility(View.INVISIBLE);
    }
}
