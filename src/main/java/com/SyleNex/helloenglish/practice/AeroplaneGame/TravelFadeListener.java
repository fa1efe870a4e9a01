/*
 * Second leg of a celebration star's flight. flyCelebrationItem attaches it to the outward move,
 * and when that move ends it starts a set on the same star. The set slides the star from its
 * offset back to where it began over 250 ms while fading it out in 150 ms. HideOnEndListener then
 * hides the shared layout.
 */
package com.SyleNex.helloenglish.practice.AeroplaneGame;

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

public class TravelFadeListener extends CAAnimationListener {
    public final float offsetX;
    public final float offsetY;
    public final RelativeLayout layout;
    public final ArrayList items;
    public final int index;

    public TravelFadeListener(AeroplaneGame game, float offsetX, float offsetY, RelativeLayout layout, ArrayList items, int index) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.layout = layout;
        this.items = items;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AnimationSet travelSet = CommonHelpers.createAnimationSet(true, true);
        // The offsets are the ones the outward move ended at, so the star travels back toward its
        // start. Fill-after keeps it there once the set finishes.
        TranslateAnimation translateAnimation = new TranslateAnim(offsetX, 0, offsetY, 0);
        translateAnimation.setDuration(250);
        translateAnimation.setFillAfter(true);
        travelSet.addAnimation(translateAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(150);
        travelSet.addAnimation(alphaAnimation);

        // Each star hides the same layout when its set ends, so the layout is gone as soon as the
        // first star's set finishes.
        travelSet.setAnimationListener(new HideOnEndListener(this));

        ((ImageView) items.get(index)).startAnimation(travelSet);
    }
}
