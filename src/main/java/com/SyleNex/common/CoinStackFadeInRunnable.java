/*
 * Shows the new-screen coin stack layout and runs a 100 ms alpha animation on it, after which
 * CoinStackFadeOutListener hides it again. It is posted by ShowCoinStackRunnable and reaches the
 * lesson through that runnable.
 */
package com.SyleNex.common;

import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;

import unnamed.CommonHelpers;

public class CoinStackFadeInRunnable implements Runnable {
    public final ShowCoinStackRunnable showRunnable;

    public CoinStackFadeInRunnable(ShowCoinStackRunnable showRunnable) {
        this.showRunnable = showRunnable;
    }

    @Override
    public void run() {
        // Create fade out animation.
        AlphaAnimation fadeOutAnimation = CommonHelpers.createOffsetFadeAnimation(1, 0, 0);
        fadeOutAnimation.setDuration(100);
        // Fill-after keeps the final frame applied until the listener clears the animation.
        fadeOutAnimation.setFillAfter(true);

        // show view
        Log.d("ILJCTFSTE", "Casasse 1 "+showRunnable.lesson.coinStackNewScreenLayout.getVisibility());
        Log.d("SangriaREwarded", "VISI 1 ");
        showRunnable.lesson.coinStackNewScreenLayout.setVisibility(View.VISIBLE);
        System.out.println("abhinavv coinStackNewScreen");
        showRunnable.lesson.coinStackNewScreenLayout.startAnimation(fadeOutAnimation);
        fadeOutAnimation.setAnimationListener(new CoinStackFadeOutListener(this));
    }
}
