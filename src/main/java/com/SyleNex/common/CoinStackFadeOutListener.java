/*
 * Ends the short display of the new-screen coin stack started by CoinStackFadeInRunnable by
 * removing its animation and hiding the layout.
 */
package com.SyleNex.common;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

public class CoinStackFadeOutListener implements Animation.AnimationListener {
    public final CoinStackFadeInRunnable fadeInRunnable;

    public CoinStackFadeOutListener(CoinStackFadeInRunnable fadeInRunnable) {
        this.fadeInRunnable = fadeInRunnable;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Log.d("CoinsDoubler", "ewqewqwqwqCase 2");
        // The animation is cleared and alpha set back to 1 before hiding. This drops the kept last
        // frame, so the layout is fully opaque the next time it is made visible.
        fadeInRunnable.showRunnable.lesson.coinStackNewScreenLayout.clearAnimation();
        fadeInRunnable.showRunnable.lesson.coinStackNewScreenLayout.setAlpha(1);
        Log.d("IOKTCN", "Case 4");
        Log.d("SangriaREwarded", "GONE 2");
        fadeInRunnable.showRunnable.lesson.coinStackNewScreenLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
