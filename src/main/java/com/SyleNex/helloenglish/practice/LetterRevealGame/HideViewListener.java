/*
 * Animation listener that, when the animation it watches ends, sets the container of its owning
 * TranslateEndListener to GONE; that animation is the return-and-fade set of a celebration image.
 */
package com.SyleNex.helloenglish.practice.LetterRevealGame;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class HideViewListener extends CAAnimationListener {
    /**
     * Instantiates a new hide view listener.
     */
    public HideViewListener(TranslateEndListener listener) {
        owner = listener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.container.setVisibility(View.GONE);
    }

    public final TranslateEndListener owner;
}
