/*
 * Second stage of a celebration particle's motion. When the outward slide from slideCardAway ends,
 * the same particle slides back from that offset to its start while fading out, and
 * CardHideListener then hides the enclosing box.
 */
package com.SyleNex.helloenglish.practice.MemoryGame;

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

public class CardFadeSlideListener extends CAAnimationListener {
    /**
     * The offset the outward slide reached, in pixels. The return slide starts from here.
     */
    public final float startX;
    public final float startY;
    /**
     * The box that holds every particle. CardHideListener hides this box, not the particle.
     */
    public final RelativeLayout card;
    public final ArrayList cards;
    public final int index;

    public CardFadeSlideListener(MemoryGameActivity activity, float startX, float startY, RelativeLayout card, ArrayList cards, int index) {
        this.startX = startX;
        this.startY = startY;
        this.card = card;
        this.cards = cards;
        this.index = index;
    }

    /**
     * The animation runs on the particle at index in cards. The slide lasts 250 ms and the fade
     * 150 ms, so the particle is fully transparent before it reaches its origin.
     */
    public void onAnimationEnd(Animation animation) {
        AnimationSet set = CommonHelpers.createFillingAnimationSet( true,  true);
        TranslateAnimation translateAnimation = new TranslateAnim(startX, 0, startY, 0);
        translateAnimation.setDuration(250);
        translateAnimation.setFillAfter(true);
        set.addAnimation(translateAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(150);
        set.addAnimation(alphaAnimation);
        set.setAnimationListener(new CardHideListener( this));

        ((ImageView) cards.get(index)).startAnimation(set);
    }

}
