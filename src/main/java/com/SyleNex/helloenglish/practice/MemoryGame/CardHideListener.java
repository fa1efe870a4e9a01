/*
 * Ends a particle's fade-and-return by hiding the box held in the CardFadeSlideListener that
 * created it. The first particle to finish hides the box, and later calls set the same value
 * again.
 */
package com.SyleNex.helloenglish.practice.MemoryGame;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class CardHideListener extends CAAnimationListener {
    public final CardFadeSlideListener fadeSlideListener;

    public CardHideListener(CardFadeSlideListener fadeSlideListener) {
        this.fadeSlideListener = fadeSlideListener;
    }

    public void onAnimationEnd(Animation animation) {
        this.fadeSlideListener.card.setVisibility(View.GONE);
    }
}
