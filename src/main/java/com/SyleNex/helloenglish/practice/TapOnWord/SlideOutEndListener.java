/*
 * Runs when the first option's slide-out ends. Unless the activity has been destroyed, it clears
 * both images' animations, hides both images and asks the game to show the next question.
 */
package com.SyleNex.helloenglish.practice.TapOnWord;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;

public class SlideOutEndListener extends CAAnimationListener {
    @Override
    public void onAnimationEnd(Animation animation) {
        if (CAUtility.isActivityDestroyed(this.runnable.game)) {
            return;
        } else {
            // Clearing removes the finished translations before GONE, so no old translation is
            // still attached when showQuestion starts its slide-in.
            this.runnable.game.firstOptionImage.clearAnimation();
            this.runnable.game.secondOptionImage.clearAnimation();
            this.runnable.game.firstOptionImage.setVisibility(View.GONE);
            this.runnable.game.secondOptionImage.setVisibility(View.GONE);
            TwoImageOptionGame.showQuestionOf(this.runnable.game);
        }
    }

    public final SlideOutRunnable runnable;

    public SlideOutEndListener(SlideOutRunnable object) {
        this.runnable = object;
    }
}
