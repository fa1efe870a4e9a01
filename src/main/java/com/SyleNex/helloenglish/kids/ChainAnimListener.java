/*
 * Second link in a four-stage loop that moves one decorative circle. When stage one ends, it
 * starts stage two on the same view and passes itself to the stage-two listener, so later stages
 * can reach the activity, view and index.
 */
package com.SyleNex.helloenglish.kids;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.views.TranslateAnim;

public class ChainAnimListener extends CAAnimationListener {
    public final InitialScreenActivity activity;
    public final int circleIndex;
    public final View view;

    public ChainAnimListener(InitialScreenActivity initialScreenActivity, int circleIndex, View view) {
        this.activity = initialScreenActivity;
        this.circleIndex = circleIndex;
        this.view = view;
    }
    @Override
    public void onAnimationEnd(Animation animation) {

        // Starts where stage one ended in both argument pairs. Duration grows with the index, so circle 8 takes
        // 2800 ms.
        TranslateAnimation animation2 = new TranslateAnim(40, 80, -40, 0);
        animation2.setDuration(2000+circleIndex*100);
        // Keeps the view at stage two's end point once it finishes, so the next stage starts from
        // there without a jump.
        animation2.setFillAfter(true);
        animation2.setAnimationListener(new ChainAnimListenerStageTwo(this));
        view.startAnimation(animation2);
    }
}
