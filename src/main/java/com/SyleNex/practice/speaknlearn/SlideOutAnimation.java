/*
 * Chains animations when a previous animation ends. It moves the selected image using the stored x
 * and y offsets over 250 ms while fading it out over 150 ms. After the combined set finishes,
 * HideOnEndListener hides the button container. The container is reached through this object's
 * buttonContainer field, so the listener depends on this object.
 */
package com.SyleNex.practice.speaknlearn;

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

public class SlideOutAnimation extends CAAnimationListener {
    public final ArrayList images;
    public final int imageIndex;
    public final RelativeLayout buttonContainer;
    public final float x;
    public final float y;

    public SlideOutAnimation(ReadOutGame readOutGame, float x, float y, RelativeLayout buttonContainer, ArrayList images, int imageIndex) {
        this.x = x;
        this.y = y;
        this.buttonContainer = buttonContainer;
        this.images = images;
        this.imageIndex = imageIndex;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AnimationSet animationSet = CommonHelpers.createFillingAnimationSet(true, true);
        // imageIndex must be a valid index into images, and that element must be an ImageView.
        TranslateAnimation translateAnimation = new TranslateAnim(this.x, 0.0f, this.y, 0.0f);
        translateAnimation.setDuration(250);
        translateAnimation.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        // The fade lasts 150 ms and the move lasts 250 ms, both starting together. The image is
        // therefore fully transparent for the last 100 ms of its motion.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(150);
        animationSet.addAnimation(alphaAnimation);
        // The container is hidden only after the whole set ends, so it stays visible until the
        // image has finished moving.
        animationSet.setAnimationListener(new HideOnEndListener(this));
        ((ImageView) this.images.get(this.imageIndex)).startAnimation(animationSet);
    }
}
