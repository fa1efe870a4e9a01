/*
 * Runs one coin-reward step of a lesson: it derives a per-coin amount from the lesson's won total,
 * schedules the coin stack sequence after delayMs, clears the won count, and then schedules either
 * the claim layout or the coin stack display, depending on the lesson's coins mode.
 */
package com.SyleNex.common;

import android.os.Handler;

import unnamed.CommonHelpers;

public class CoinsAnimationDelayRunnable implements Runnable {
    public final CoinsAnimationLesson lesson;
    public final int divisor;

    public final int delayMs;

    public CoinsAnimationDelayRunnable(CoinsAnimationLesson coinsAnimationLesson, int divisor,
                                       int delays) {
        this.lesson = coinsAnimationLesson;
        this.divisor = divisor;
        this.delayMs = delays;
    }

    @Override
    public void run() {
        int timerToShowClaimReward = 0;
        if (this.lesson.coinsWonCount > 0) {
            // The extra wait grows with the coins won: with coinsWonCount 3 it is 30 times
            // coinDelayTable[2], and with no coins it stays 0.
            timerToShowClaimReward = 30 * this.lesson.coinDelayTable[this.lesson.coinsWonCount - 1];
        }

        CommonHelpers.logBuilderWithInt(CommonHelpers.createStringBuilder("coins ").append(this.lesson.coinsWonCount).append(" ; ").append(this.divisor).append(" ; "), this.lesson.coinsWonTotal, "CAIAP");
        // Integer division drops any remainder, e.g. a total of 25 over divisor 4 gives 6; divisor
        // must be nonzero.
        int singleCoinAmount = this.lesson.coinsWonTotal / this.divisor;
        final int finalSingleCoinAmount = singleCoinAmount;
        new Handler().postDelayed(new CoinStackRepeatSequenceRunnable(this, finalSingleCoinAmount), this.delayMs);

        // Cleared only after the claim delay above has already been computed from it.
        this.lesson.coinsWonCount = 0;
        CommonHelpers.logBuilderWithInt(CommonHelpers.createStringBuilder("VALll animationInLessonFlag "), this.lesson.isLessonCoinsMode, "mcica");
        if (this.lesson.isLessonCoinsMode == 1) {
            new Handler().postDelayed(new ClaimLayoutRunnable(this), this.lesson.lastScreenDelay + timerToShowClaimReward + 2000);
        } else {
            new Handler().postDelayed(new CoinStackShowRunnable(this), timerToShowClaimReward + 1000);
        }
    }

}
