/*
 * Fourth stage of the next-button pulse loop: when the bounce-back ends, it waits 1500 ms and then
 * runs RestartButtonAnimationRunnable.
 */
package com.SyleNex.helloenglish.common;

import android.os.Handler;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class RestartDelayListener extends CAAnimationListener {
    public final BounceBackListener bounceListener;

    public RestartDelayListener(BounceBackListener bounceListener) {
        this.bounceListener = bounceListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        try {
            // Handler() binds to the calling thread's Looper, here the UI thread that delivers
            // animation callbacks. On a thread without a Looper it throws, and the empty catch
            // then ends the loop.
            Handler handler = new Handler();
            handler.postDelayed(new RestartButtonAnimationRunnable(this), 1500);
        } catch (Exception e) {
        }
    }
}
