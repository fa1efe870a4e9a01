/*
 * Sets a layout to GONE when an animation ends. The layout is the one held by the
 * LetterSlideOutListener that owns this listener.
 */
package com.SyleNex.helloenglish.practice.TrainGame;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class HideOnEndListener extends CAAnimationListener
    {
        public final LetterSlideOutListener owner;

        public HideOnEndListener(LetterSlideOutListener owner)
        {
            this.owner = owner;
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            owner.layout.setVisibility(View.GONE);
        }
    }
