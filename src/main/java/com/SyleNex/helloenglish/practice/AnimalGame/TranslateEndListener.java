/*
 * Second stage of a celebration glow: when an image's outward move ends, it starts a set that
 * slides the image back to its start while fading it out. Its fields carry the offsets, the image
 * list with the index, and the layout that FadeEndListener hides once this set ends.
 */
package com.SyleNex.helloenglish.practice.AnimalGame;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;

import java.util.ArrayList;

import unnamed.CommonHelpers;

public class TranslateEndListener extends CAAnimationListener {
    public final float moveXDiff;
    public final float moveYDiff;
    public final RelativeLayout layout;
    public final ArrayList imageArray;
    public final int index;
    
    public TranslateEndListener(AnimalGameActivity animalGameActivity, float moveXDiff, float moveYDiff, RelativeLayout layout, ArrayList imageArray, int index) {
        this.moveXDiff = moveXDiff;
        this.moveYDiff = moveYDiff;
        this.layout = layout;
        this.imageArray = imageArray;
        this.index = index;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        TranslateAnimation translateAnimation2 = null;
        AnimationSet animationSet = CommonHelpers.createFillingAnimationSet(true,true);

        // Reverses the outward move, going from (moveXDiff, moveYDiff) back to the origin over 500
        // ms.
        translateAnimation2 = new com.SyleNex.common.views.TranslateAnim(moveXDiff, 0, moveYDiff, 0);
        translateAnimation2.setDuration(500);
        translateAnimation2.setFillAfter(true);
        animationSet.addAnimation(translateAnimation2);

        // Both animations start together, so at 300 ms the image has faded out while 200 ms of the
        // slide remain.
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0);
        fadeOut.setDuration(300);
        animationSet.addAnimation(fadeOut);

        animationSet.setAnimationListener(new FadeEndListener(this));
        
        ((ImageView) imageArray.get(index)).startAnimation(animationSet);
    }
}
