/*
 * Closing link of the circle loop. When the fourth movement ends, it reaches back through three
 * outer links to the first listener's activity, view and index and calls animateCircleFor, which
 * starts stage one again, so the loop never stops.
 */
package com.SyleNex.helloenglish.kids;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class ChainAnimListenerStageFour extends CAAnimationListener {
    public final ChainAnimListenerStageThree outer;

    public ChainAnimListenerStageFour(ChainAnimListenerStageThree chainAnimListenerStageThree) {
        this.outer = chainAnimListenerStageThree;
    }
    @Override
    public void onAnimationEnd(Animation animation) {

        InitialScreenActivity.animateCircleFor(outer.outer.outer.activity, outer.outer.outer.view, outer.outer.outer.circleIndex);
    }
}
