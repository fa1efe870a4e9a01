/*
 * Third step of the letter fly-out: slides the word container sideways while the letter keeps
 * spinning or wobbling. LetterFlyEndListener, attached to the slide, then stops the letter and
 * hides the container.
 */
package com.SyleNex.helloenglish.common;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.views.TranslateAnim;

public class LetterFlyAnimationListener extends CAAnimationListener {
    public final LetterAnimationListener listener;

    public LetterFlyAnimationListener(LetterAnimationListener letterAnimationListener) {
        listener = letterAnimationListener;
    }

    @Override
    public void onAnimationEnd(Animation currentAnim) {
        // The x arguments run from 0 to index × density px, accelerating over 1000 ms; index 40 at
        // density 3 moves the container 120 px.
        TranslateAnimation anim = new TranslateAnim(0, (listener.index) * CAUtility.getDensity(listener.context), 0, 0);
        anim.setDuration(1000);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setAnimationListener(new LetterFlyEndListener(this));
        listener.container.startAnimation(anim);

        // 1 + Math.random() × 2 lies in [1, 3), so the cast gives 1 or 2 with even odds.
        int randomRotateDir = (int) (1 + (Math.random() * 2));

        if (randomRotateDir == 1) {
            // Direction 1 spins the letter a full turn every 300 ms at constant speed, restarting
            // each turn.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(300);
            rotateAnimation.setRepeatCount(TranslateAnimation.INFINITE);
            rotateAnimation.setRepeatMode(TranslateAnimation.RESTART);
            rotateAnimation.setInterpolator(new LinearInterpolator());

            listener.letter.startAnimation(rotateAnimation);
        } else {
            // Otherwise the letter wobbles between 15 and −15 degrees, reversing every 300 ms.
            RotateAnimation rotateAnimation = new RotateAnimation(15, -15, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(300);
            rotateAnimation.setRepeatCount(TranslateAnimation.INFINITE);
            rotateAnimation.setRepeatMode(TranslateAnimation.REVERSE);
            rotateAnimation.setInterpolator(new LinearInterpolator());

            listener.letter.startAnimation(rotateAnimation);
        }
    }
}
