/*
 * Runs when the second movement ends and starts the third from the point stage two reached, then
 * passes itself to the next listener.
 */
package com.SyleNex.helloenglish.kids;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.views.TranslateAnim;

public class ChainAnimListenerStageTwo extends CAAnimationListener {
    public final ChainAnimListener outer;

    public ChainAnimListenerStageTwo(ChainAnimListener chainAnimListener) {
        this.outer = chainAnimListener;
    }
    @Override
    public void onAnimationEnd(Animation animation) {

        TranslateAnimation animation3 = new TranslateAnim(80, 40, 0, 40);
        // Duration shrinks by 10 ms per index, so circle 8 takes 1920 ms; the differing per-stage
        // durations keep the circles out of step with each other.
        animation3.setDuration(2000-outer.circleIndex*10);
        animation3.setFillAfter(true);
        animation3.setAnimationListener(new ChainAnimListenerStageThree(this));
        outer.view.startAnimation(animation3);
    }
}
