/*
 * Shows the new-screen coin stack layout and runs a 100 ms alpha animation on it, after which
 * CoinStackHideListener hides it. The lesson is reached through the CoinsAnimationDelayRunnable.
 */
package com.SyleNex.common;

import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;

import unnamed.CommonHelpers;

public class CoinStackShowRunnable implements Runnable {
    public final CoinsAnimationDelayRunnable delayRunnable;

    public CoinStackShowRunnable(CoinsAnimationDelayRunnable delayRunnable) {
        this.delayRunnable = delayRunnable;
    }

    @Override
    public void run() {
        AlphaAnimation fadeOutAnimation = CommonHelpers.createOffsetFadeAnimation(1, 0, 0);
        fadeOutAnimation.setDuration(100);
        fadeOutAnimation.setFillAfter(true);

        // show view
        Log.d("SangriaREwarded", "VISI 1 ");
        delayRunnable.lesson.coinStackNewScreenLayout.setVisibility(View.VISIBLE);
        System.out.println("abhinavv coinStackNewScreen");
        delayRunnable.lesson.coinStackNewScreenLayout.startAnimation(fadeOutAnimation);
        // Keep this listener: without it the layout stays visible with the last animation frame
        // applied.
        fadeOutAnimation.setAnimationListener(new CoinStackHideListener(this));
    }

}
