/*
 * Fades the lesson's end pop-up out with the fade_out resource animation, after which
 * FadeOutListener hides it and shows the rank.
 */
package com.SyleNex.common;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.helloenglish.kids.R;

public class FadeOutRunnable implements Runnable {
    public final CoinsAnimationLesson lesson;

    public FadeOutRunnable(CoinsAnimationLesson lesson) {
        this.lesson = lesson;
    }

    @Override
    public void run() {
        lesson.endPopUpLayout.clearAnimation();

        // Load fade out animation.
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(lesson.context, R.anim.fade_out);
        // The listener is set before the animation starts, so its end callback cannot be missed.
        fadeOutAnimation.setAnimationListener(new FadeOutListener(this));
        lesson.endPopUpLayout.startAnimation(fadeOutAnimation);
    }
}
