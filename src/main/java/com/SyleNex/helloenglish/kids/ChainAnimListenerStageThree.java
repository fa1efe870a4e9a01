/*
 * Runs when the third movement ends and starts the fourth, whose argument pairs lead back to 0 and
 * 0, the values stage one starts from. It then hands over to the stage-four listener.
 */
package com.SyleNex.helloenglish.kids;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.views.TranslateAnim;

public class ChainAnimListenerStageThree extends CAAnimationListener {
    public final ChainAnimListenerStageTwo outer;

    public ChainAnimListenerStageThree(ChainAnimListenerStageTwo chainAnimListenerStageTwo) {
        this.outer = chainAnimListenerStageTwo;
    }
    @Override
    public void onAnimationEnd(Animation animation) {

        TranslateAnimation animation4 = new TranslateAnim(40, 0, 40, 0);
        // Duration grows by 50 ms per index, so circle 8 takes 2400 ms.
        animation4.setDuration(2000+outer.outer.circleIndex*50);
        animation4.setFillAfter(true);
        animation4.setAnimationListener(new ChainAnimListenerStageFour(this));
        outer.outer.view.startAnimation(animation4);
    }
}
