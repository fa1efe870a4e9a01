/*
 * Second step of the drift chain: starts the next translation on the same view and passes itself
 * to ThirdStepListener.
 */
package com.SyleNex.helloenglish.practice.EggCrackingGame;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.views.TranslateAnim;

public class SecondStepListener extends CAAnimationListener {

    public final FirstStepListener firstStepListener;

    public SecondStepListener(FirstStepListener firstStepListener) {

        this.firstStepListener = firstStepListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        TranslateAnimation translateAnimation = new TranslateAnim(80, 40, 0, 40);
        // Duration shrinks as delay grows: delay 3 gives 1970 ms, and delay must stay at or below
        // 200 because setDuration rejects a negative value.
        translateAnimation.setDuration(2000 - firstStepListener.delay * 10);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new ThirdStepListener(this));
        firstStepListener.view.startAnimation(translateAnimation);
    }
}
