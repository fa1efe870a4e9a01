/*
 * When the box's previous animation ends, slides the image at index from (startX, startY) back to
 * its rest offset while fading it out, then hides the whole layout through HideViewListener.
 */
package com.SyleNex.helloenglish.practice.EggCrackingGame;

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

public class SlideFadeListener extends CAAnimationListener {
    public final float startX;
    public final float startY;
    public final RelativeLayout layout;
    /**
     * Raw list; the element at index must be an ImageView or the cast in onAnimationEnd throws
     * ClassCastException.
     */
    public final ArrayList imageViews;
    public final int index;

    public SlideFadeListener(EggCrackingGame eggCrackingGame, float startX, float startY, RelativeLayout layout, ArrayList imageViews, int index) {
        this.startX = startX;
        this.startY = startY;
        this.layout = layout;
        this.imageViews = imageViews;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AnimationSet animationSet = CommonHelpers.createFillingAnimationSet(true, true);
        TranslateAnimation translateAnimation = new TranslateAnim(startX, 0, startY, 0);
        // The slide takes 250 ms and holds its end position through fillAfter.
        translateAnimation.setDuration(250);

        translateAnimation.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);


        AlphaAnimation hideEggAnimation = new AlphaAnimation(1.0f, 0.0f);
        // The fade lasts 150 ms, so the image is fully transparent 100 ms before the slide ends.
        hideEggAnimation.setDuration(150);
        animationSet.addAnimation(hideEggAnimation);

        animationSet.setAnimationListener(new HideViewListener(this));
        ((ImageView) imageViews.get(index)).startAnimation(animationSet);
    }
}
