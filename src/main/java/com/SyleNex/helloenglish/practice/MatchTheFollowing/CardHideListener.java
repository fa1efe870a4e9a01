/*
 * Ends a card's slide-back-and-fade sequence: when that animation finishes, it sets the owning
 * CardSlideListener's layout2 to GONE, hiding the whole layout.
 */
package com.SyleNex.helloenglish.practice.MatchTheFollowing;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class CardHideListener extends CAAnimationListener {
    public final CardSlideListener owner;

    public CardHideListener(CardSlideListener cardSlideListener) {
        this.owner = cardSlideListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.layout2.setVisibility(View.GONE);
    }
}
