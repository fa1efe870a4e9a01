/*
 * Second stage of a glow's celebration move. When the outward TranslateAnim ends, it starts a set
 * that slides the glow from (deltaX, deltaY) back to its start over 500 ms while fading it out
 * over 300 ms. It then hands off to TranslateHideListener, which reads the stored layout from this
 * object.
 */
package com.SyleNex.helloenglish.practice.PictureIdentification;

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

public class TranslateEndListener extends CAAnimationListener {
    /**
     * Offsets the outward slide reached; the return slide runs from them back to 0.
     */
    public final float deltaX;
    public final float deltaY;
    public final RelativeLayout layout;
    public final ArrayList glowViews;
    /**
     * Index into glowViews of the glow this listener moves.
     */
    public final int index;

    public TranslateEndListener(PictureIdentification pictureIdentification, float f, float f2, RelativeLayout relativeLayout, ArrayList arrayList, int i) {
        this.deltaX = f;
        this.deltaY = f2;
        this.layout = relativeLayout;
        this.glowViews = arrayList;
        this.index = i;
    }

    @Override // com.SyleNex.common.CAAnimationListener
    public void onAnimationEnd(Animation animation) {
        AnimationSet createFillingAnimationSet = CommonHelpers.createFillingAnimationSet(true, true);
        TranslateAnimation translateAnimation = new TranslateAnim(this.deltaX, 0.0f, this.deltaY, 0.0f);
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);
        createFillingAnimationSet.addAnimation(translateAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300);
        createFillingAnimationSet.addAnimation(alphaAnimation);
        // Given this object so it can read layout when the set ends.
        createFillingAnimationSet.setAnimationListener(new TranslateHideListener(this));
        ((ImageView) this.glowViews.get(this.index)).startAnimation(createFillingAnimationSet);
    }
}
