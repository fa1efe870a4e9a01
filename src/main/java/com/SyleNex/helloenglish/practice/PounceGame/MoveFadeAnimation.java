/*
 * Runs as an animation listener: when an earlier animation ends, it starts a second animation on
 * one image from the shared list. That image slides from the stored offset toward zero over 500 ms
 * and fades to transparent over 300 ms. A HideOnEndListener is attached that hides the whole
 * layout once this second set finishes.
 */
package com.SyleNex.helloenglish.practice.PounceGame;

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

public class MoveFadeAnimation extends CAAnimationListener {

    public final float fromX;
    public final float fromY;
    public final RelativeLayout layout;
    /**
     * Raw list; the entry at index is cast to ImageView when the follow-up animation starts.
     */
    public final ArrayList items;
    public final int index;

    public MoveFadeAnimation(PounceGame pounceGame, float fromX, float fromY, RelativeLayout layout, ArrayList wordViews, int index1) {
        super();
        this.fromX = fromX;
        this.fromY = fromY;
        this.layout = layout;
        items = wordViews;
        index = index1;
    }



    @Override
    public void onAnimationEnd(Animation animation) {
        AnimationSet set = CommonHelpers.createFillingAnimationSet(true, true);

        TranslateAnimation slideAnimation = new TranslateAnim(
                fromX, 0,
                fromY, 0
        );
        slideAnimation.setDuration(500);
        // Keeps the final translation applied after the slide stops.
        slideAnimation.setFillAfter(true);
        set.addAnimation(slideAnimation);

        AlphaAnimation fadeAnimation = new AlphaAnimation(1, 0);
        // The fade ends at 300 ms, before the 500 ms slide, so the image is fully transparent for
        // the last 200 ms of its movement.
        fadeAnimation.setDuration(300);
        set.addAnimation(fadeAnimation);


        // Hides the whole layout held by this object, not only the animated image, once the set
        // ends.
        set.setAnimationListener(new HideOnEndListener(MoveFadeAnimation.this));
        ((ImageView)items.get(index)).startAnimation(set);


    }
}
