/*
 * Returns a glow once its outward move ends: onAnimationEnd runs a 500 ms translate from the
 * stored offset back to zero together with a 300 ms fade, and then HideViewOnEndListener hides the
 * stored layout.
 */
package com.SyleNex.helloenglish.practice.DragAndDrop;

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

public class SwipeAnimationEndListener extends CAAnimationListener {

    public final float startX;
    public final float startY;
    public final RelativeLayout layout;
    /**
     * This is a raw list, so the element at index is cast to ImageView when it is animated.
     */
    public final ArrayList images;
    public final int index;

    public SwipeAnimationEndListener(FeedAnimalGame feedAnimalGame, float startX, float startY, RelativeLayout layout, ArrayList images, int i) {
        this.startX = startX;
        this.startY = startY;
        this.layout = layout;
        this.images = images;
        this.index = i;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AnimationSet federationSet = CommonHelpers.createFillingAnimationSet(true, true);
        TranslateAnimation translate = new TranslateAnim(startX, 0, startY, 0);
        translate.setDuration(500);
        translate.setFillAfter(true);
        federationSet.addAnimation(translate);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        // The fade is shorter than the move, so the glow is invisible for the last 200 ms of its
        // return.
        alphaAnimation.setDuration(300);
        federationSet.addAnimation(alphaAnimation);
        // Every glow's listener hides the same layout, so the first glow whose set ends hides the
        // whole layout.
        federationSet.setAnimationListener(new HideViewOnEndListener(this));
        ((ImageView)images.get(index)).startAnimation(federationSet);
    }
}
