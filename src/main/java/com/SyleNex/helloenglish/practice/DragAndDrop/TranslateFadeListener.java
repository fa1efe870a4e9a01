/*
 * Sends one glow view back after its outward move. When that move ends, it builds a set that
 * returns the view from the target offset to its start over 500 ms while fading it out over 300
 * ms. HideViewListener then hides the shared layout.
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

public class TranslateFadeListener extends CAAnimationListener {

    /**
     * Offset where the outward move ended, used as the start of the return.
     */
    public final float targetX;
    public final float targetY;
    public final RelativeLayout layout;
    public final ArrayList list;
    public final int index;

    public TranslateFadeListener(DragNDropGameFreeStyle activity, float x, float y, RelativeLayout layout, ArrayList list, int index) {
        this.targetX = x;
        this.targetY = y;
        this.layout = layout;
        this.list = list;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AnimationSet animationset = CommonHelpers.createFillingAnimationSet(true, true);
        // The arguments are those of animateViewTo in reverse, so the view travels back along the
        // same line.
        TranslateAnimation translateanimation = new TranslateAnim(targetX, 0, targetY, 0);
        translateanimation.setDuration(500);
        translateanimation.setFillAfter(true);
        animationset.addAnimation(translateanimation);
        // The fade is shorter than the move, so the view is invisible for the last 200 ms of its
        // return.
        AlphaAnimation alphaanimation = new AlphaAnimation(1, 0);
        alphaanimation.setDuration(300);
        animationset.addAnimation(alphaanimation);
        animationset.setAnimationListener(new HideViewListener(TranslateFadeListener.this));
        ((ImageView) list.get(index)).startAnimation(animationset);
    }
}
