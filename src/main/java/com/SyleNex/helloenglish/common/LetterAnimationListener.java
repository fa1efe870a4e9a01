/*
 * Second step of the letter fly-out started by EndScreenAnimation.startEndSpriteLetters. When the
 * word's bounce-in ends, it stops both views' animations and plays the fast letter animation on
 * the container's spriteImageContainer child. The end of that animation starts
 * LetterFlyAnimationListener.
 */
package com.SyleNex.helloenglish.common;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.SyleNex.common.CAAnimationListener;
import com.helloenglish.kids.R;

public final class LetterAnimationListener extends CAAnimationListener {
    public final View letter;

    public final Context context;

    public final View container;

    /**
     * Kept only for the next step, which slides the container by index dp.
     */
    public final int index;

    public LetterAnimationListener(View container, View letter, Context context, int index) {
        this.letter = letter;
        this.container = container;
        this.index = index;
        this.context = context;
    }

    @Override
    public void onAnimationEnd(Animation currentAnim) {
        container.clearAnimation();
        letter.clearAnimation();

        Animation fastAnimation = AnimationUtils.loadAnimation(context, R.anim.vocabgameletteranimation_fast);
        fastAnimation.setAnimationListener(new LetterFlyAnimationListener(this));
        container.findViewById(R.id.spriteImageContainer).startAnimation(fastAnimation);
    }
}
