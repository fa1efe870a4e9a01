/*
 * Deferred form of the popup-finishing steps in CoinUpdateAnimatorListener, reaching the lesson
 * and coin count through outer.outer, the HeightAnimationEndListener. The one difference is that
 * it hides claimCoinsLayout for the initial lesson before showing the won coins.
 */
package com.SyleNex.lessons.lesson;

import android.view.View;

import unnamed.CommonHelpers;

public class CoinUpdateRetryRunnable implements Runnable
{
    public final CoinUpdateAnimatorListener outer;

    public CoinUpdateRetryRunnable(CoinUpdateAnimatorListener outer)
    {
        this.outer = outer;
    }

    @Override
    public void run()
    {
        this.outer.outer.lesson.bookmarkLayout.clearAnimation();
        this.outer.outer.lesson.bookmarkLayout.setVisibility(View.GONE);
        CommonHelpers.logBuilderWithInt(new StringBuilder().append("called 2 updateCoinCountForLessons "), this.outer.outer.coinCount, "NNNSSATEM");
        this.outer.outer.lesson.bottomLayout.setVisibility(View.VISIBLE);
        if (!this.outer.outer.lesson.forceLaunch && this.outer.outer.lesson.allowTaskLaunch) {

            if(!this.outer.outer.lesson.isRevisionReplenish){
                this.outer.outer.lesson.coinsAnimation.keyLoseAnimation();
            }
        }else {

            // Coins are updated and shown only for a positive count.
            if(this.outer.outer.coinCount>0) {
                this.outer.outer.lesson.coinsAnimation.updateCoinCountForLessons(this.outer.outer.coinCount);
                if(this.outer.outer.lesson.isInitialLesson){
                    this.outer.outer.lesson.claimCoinsLayout.setVisibility(View.GONE);
                }
                this.outer.outer.lesson.showWinningCoins(this.outer.outer.coinCount);
            }
        }
    }
}
