/*
 * Hides the new-screen coin stack layout once the 100 ms animation started by
 * CoinStackShowRunnable ends, reaching the lesson through that runnable's delay runnable.
 */
package com.SyleNex.common;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

public class CoinStackHideListener implements Animation.AnimationListener {
    public final CoinStackShowRunnable showRunnable;

    public CoinStackHideListener(CoinStackShowRunnable showRunnable) {
        this.showRunnable = showRunnable;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Log.d("CoinsDoubler", "ewqewqwqwqCase 2");
        // Clearing the animation and restoring alpha to 1 undo the kept last frame, so the layout
        // shows fully when it is next made visible.
        showRunnable.delayRunnable.lesson.coinStackNewScreenLayout.clearAnimation();
        showRunnable.delayRunnable.lesson.coinStackNewScreenLayout.setAlpha(1);
        Log.d("IOKTCN", "Case 4");
        Log.d("SangriaREwarded", "GONE 2");
        showRunnable.delayRunnable.lesson.coinStackNewScreenLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
