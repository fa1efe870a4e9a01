/*
 * Ends the three-step drift by reading the game, view and delay back through the listener chain
 * and calling animateEggIn with them, so the next egg animation starts on the same view with the
 * same delay.
 */
package com.SyleNex.helloenglish.practice.EggCrackingGame;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class ResetGameListener extends CAAnimationListener {
    public final ThirdStepListener thirdStepListener;

    public ResetGameListener(ThirdStepListener thirdStepListener) {
        this.thirdStepListener = thirdStepListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        EggCrackingGame eggGame = thirdStepListener.secondStepListener
                .firstStepListener.eggGame;
        eggGame.animateEggIn(thirdStepListener.secondStepListener.firstStepListener.view,
                thirdStepListener.secondStepListener.firstStepListener.delay);
    }
}
