/*
 * First link of a chained drift: when the previous animation ends it starts a translation on view
 * and passes itself to SecondStepListener, which leads on to ThirdStepListener and then
 * ResetGameListener.
 */
package com.SyleNex.helloenglish.practice.EggCrackingGame;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.views.TranslateAnim;

public class FirstStepListener extends CAAnimationListener {

    public final int delay;
    public final EggCrackingGame eggGame;
    public final View view;

    public FirstStepListener(EggCrackingGame eggGame, int delay, View view) {
        this.eggGame = eggGame;
        this.delay = delay;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        TranslateAnimation translateAnimation = new TranslateAnim(40, 80, -40, 0);
        // A larger delay slows this step: delay 3 gives 2300 ms.
        translateAnimation.setDuration(2000 + delay * 100);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new SecondStepListener(this));
        view.startAnimation(translateAnimation);
    }
}
