/*
 * Runs the second stage of a card's outward celebration move. When the outward translate on card i
 * ends, it starts a combined animation on the same card that moves it from its offset (startX,
 * startY) back to its origin while fading it out. It then hands off to CardHideListener, which
 * hides layout2 once that combined animation ends. The fields are fixed at construction and read
 * again by CardHideListener through its owner reference.
 */
package com.SyleNex.helloenglish.practice.MatchTheFollowing;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.views.TranslateAnim;

import java.util.ArrayList;

import unnamed.CommonHelpers;

public class CardSlideListener extends CAAnimationListener {
    public final float startX, startY;
    public final RelativeLayout layout2;
    public final ArrayList<ImageView> cards;
    public final int i;

    public CardSlideListener(MatchTheFollowing matchTheFollowing, float startX, float startY, RelativeLayout layout2, ArrayList<ImageView> cards, int i) {
        this.startX = startX;
        this.startY = startY;
        this.layout2 = layout2;
        this.cards = cards;
        this.i = i;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        //Translate back to position
        AnimationSet animationSet = CommonHelpers.createFillingAnimationSet(true, true);
        // Reverses the outward move that animateCardOut started, running from the stored offset
        // back to zero in both axes.
        TranslateAnimation animation2 = new TranslateAnim(startX, 0, startY, 0);
        animation2.setDuration(250);
        animation2.setFillAfter(true);
        animationSet.addAnimation(animation2);

        // The fade gets 150 ms against the move's 250 ms, so the card reaches zero opacity before
        // the move is done.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(150);
        animationSet.addAnimation(alphaAnimation);
        // This listener holds a reference to this object so it can reach layout2 when the set
        // ends.
        animationSet.setAnimationListener(new CardHideListener(this));

        // i must be a valid index into cards; the same card that finished its outward move now
        // runs the return.
        cards.get(i).startAnimation(animationSet);
    }
}
