/*
 * Runs the second stage of one celebration particle. When the outward move started by animatePiece
 * ends, it starts a 500 ms move back from (toX, toY) together with a 300 ms fade-out on the same
 * particle, then passes that set's end to FadeOutListener.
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

public class SlideListener extends CAAnimationListener {

    public final float toX;
    public final float toY;
    public final RelativeLayout sparkLayout;
    public final ArrayList<ImageView> particleImages;
    public final int i;

    /**
     * The activity argument is not kept. j is this particle's index in images.
     */
    public SlideListener(DragNDropGameWithOption activity, float x, float y, RelativeLayout spark, ArrayList<ImageView> images, int j) {
        super();
        toX = x;
        toY = y;
        sparkLayout = spark;
        particleImages = images;
        i = j;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        final AnimationSet animationSet = CommonHelpers.createFillingAnimationSet(true, true);
        // The arguments mirror animatePiece's outward move, so the particle travels back to where
        // it began.
        TranslateAnimation t = new TranslateAnim(toX, 0, toY, 0);
        t.setDuration(500);
        t.setFillAfter(true);
        animationSet.addAnimation(t);
        AlphaAnimation a = new AlphaAnimation(1, 0);
        a.setDuration(300);
        animationSet.addAnimation(a);
        animationSet.setAnimationListener(new FadeOutListener(this));
        particleImages.get(i).startAnimation(animationSet);
    }

}
