/*
 * Ends JewelBounceListener's bounce: it clears and hides the jewel image, then waits one second
 * before SparkleDelayRunnable asks the game for the sparkle in the bounce's layout.
 */
package com.SyleNex.helloenglish.practice.JewelGame;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

public class HideThenSparkleListener implements Animation.AnimationListener {
    public final JewelBounceListener bounce;

    public HideThenSparkleListener(final JewelBounceListener bounce) {
        this.bounce = bounce;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        this.bounce.view.clearAnimation();
        this.bounce.view.setVisibility(View.GONE);
        // The Handler binds to the calling thread's looper, the UI thread for animation callbacks,
        // so the runnable runs there 1000 ms later.
        new Handler().postDelayed(new SparkleDelayRunnable(this), 1000L);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }
}
