package com.SyleNex.helloenglish.practice.quiz;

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

/**
 * When an animation ends, moves the image at the given index back to its original
 * position while fading it out, then hides the layout.
 */
public class FlyAwayAnimationListener extends CAAnimationListener {
    public final float startX;
    public final float startY;
    public final RelativeLayout layout;
    /**
     * Untyped list. The item at index must be an ImageView, or the cast in onAnimationEnd fails.
     */
    public final ArrayList images;
    public final int index;

    /**
     * The owner argument is not stored.
     */
    public FlyAwayAnimationListener(GameEndQuiz owner, float startX, float startY, RelativeLayout layout, ArrayList images, int index) {
        this.startX = startX;
        this.startY = startY;
        this.layout = layout;
        this.images = images;
        this.index = index;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        // go back to the starting position and become transparent
        AnimationSet animationSet = CommonHelpers.createFillingAnimationSet(true, true);

        // create each animation piece
        TranslateAnimation translate = new TranslateAnim(this.startX, 0.0f, this.startY, 0.0f);
        // The move runs 250 ms and the fade only 150 ms, so the image is already invisible for the
        // last 100 ms of the move.
        translate.setDuration(250);
        // Keeps the image at the translation's end position once the move finishes.
        translate.setFillAfter(true);
        animationSet.addAnimation(translate);

        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(150);
        animationSet.addAnimation(alpha);
        // Fires when the whole set ends, after the longer 250 ms move, and only then hides the
        // layout.
        animationSet.setAnimationListener(new HideAfterAnimationListener(this));

        // start the animation
        ImageView iv=(ImageView)images.get(index);       
        iv.startAnimation(animationSet);
    }
}
