/*
 * Runs when the popup height animation from HeightAnimationEndListener ends and finishes the coin
 * popup. If the lesson has any homework task, speed-game homework or revision homework, the same
 * steps are deferred by one second through CoinUpdateRetryRunnable. Otherwise they run now: hide
 * the bookmark popup, show the bottom layout, then either play the key-lose animation or award the
 * coins.
 */
package com.SyleNex.lessons.lesson;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.view.View;

import unnamed.CommonHelpers;

public class CoinUpdateAnimatorListener extends AnimatorListenerAdapter
{
    public final HeightAnimationEndListener outer;

    public CoinUpdateAnimatorListener(HeightAnimationEndListener outer)
    {
        this.outer = outer;
    }

    @Override
    public void onAnimationEnd(Animator animator)
    {
        if (this.outer.lesson.hasHomeworkTask || this.outer.lesson.hasSpeedGameHomework || this.outer.lesson.hasRevisionHomework) {
            // A Handler made with no arguments posts to the looper of the thread that calls this.
            new Handler().postDelayed(new CoinUpdateRetryRunnable(this), 1000L);

        }else {
            this.outer.lesson.bookmarkLayout.clearAnimation();
            this.outer.lesson.bookmarkLayout.setVisibility(View.GONE);
            CommonHelpers.logBuilderWithInt(new StringBuilder().append("called 3 updateCoinCountForLessons "), this.outer.coinCount, "NNNSSATEM");
            this.outer.lesson.bottomLayout.setVisibility(View.VISIBLE);
            // A normal launch with task launch allowed plays the key-lose animation unless this is
            // a revision replenish; a forced launch, or one where task launch is not allowed,
            // awards coins.
            if (!this.outer.lesson.forceLaunch && this.outer.lesson.allowTaskLaunch) {

                if(!this.outer.lesson.isRevisionReplenish) {
                    this.outer.lesson.coinsAnimation.keyLoseAnimation();
                }
            } else {

                // A zero coin count shows no award.
                if (outer.coinCount > 0) {
                    this.outer.lesson.coinsAnimation.updateCoinCountForLessons(outer.coinCount);
                    this.outer.lesson.showWinningCoins(outer.coinCount);
                }
            }
        }
    }
}
