/*
 * Third stage of the next-button pulse loop. After the shrink to 0.8 finishes, it grows the same
 * view back to full size with a springy interpolator. It then hands off to RestartDelayListener
 * for the pause before the next cycle.
 */
package com.SyleNex.helloenglish.common;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.MyBounceInterpolator;

public class BounceBackListener extends CAAnimationListener {
    public final NextButtonListener nextListener;

    public BounceBackListener(NextButtonListener nextListener) {
        this.nextListener = nextListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        nextListener.view.clearAnimation();

        ScaleAnimation blinkAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The 1000 ms bounce is the longest step. With the two 50 ms steps before it and the 1500
        // ms delay after it, one full cycle takes about 2600 ms.
        blinkAnimation.setDuration(1000);
        blinkAnimation.setInterpolator(new MyBounceInterpolator(2.0d, 15));

        blinkAnimation.setAnimationListener(new RestartDelayListener(this));

        nextListener.view.startAnimation(blinkAnimation);
    }
}
