/*
 * Second stage of the next-button pulse loop started by
 * EndScreenAnimation.startNextButtonAnimation. After the 50 ms grow to 1.2, it squeezes the same
 * view to 0.8 in another 50 ms. It then passes itself to BounceBackListener, which reaches the
 * view and the EndScreenAnimation through this object's fields.
 */
package com.SyleNex.helloenglish.common;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.SyleNex.common.CAAnimationListener;

public class NextButtonListener extends CAAnimationListener {
    public final EndScreenAnimation endScreenAnimation;

    public final View view;

    public NextButtonListener(EndScreenAnimation endScreenAnimation, View view) {
        this.endScreenAnimation = endScreenAnimation;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.clearAnimation();

        ScaleAnimation blinkAnimation = new ScaleAnimation(1.2f, .8f, 1.2f, .8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        blinkAnimation.setDuration(50);

        blinkAnimation.setAnimationListener(new BounceBackListener(this));

        view.startAnimation(blinkAnimation);
    }
}
