/*
 * Last translation of the drift chain; when it ends, ResetGameListener starts the egg animation
 * again.
 */
package com.SyleNex.helloenglish.practice.EggCrackingGame;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.views.TranslateAnim;

public class ThirdStepListener extends CAAnimationListener {
    public final SecondStepListener secondStepListener;

    public ThirdStepListener(SecondStepListener secondStepListener) {
        this.secondStepListener = secondStepListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        TranslateAnimation translateAnimation = new TranslateAnim(40, 0, 40, 0);
        // Each unit of delay adds 50 ms: delay 3 gives 2150 ms, and with the first two steps the
        // chain takes 2300 + 1970 + 2150 = 6420 ms.
        translateAnimation.setDuration(2000 + secondStepListener.firstStepListener.delay * 50);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new ResetGameListener(this));
        secondStepListener.firstStepListener.view.startAnimation(translateAnimation);
    }
}
