/*
 * Schedules the coin stack display. It starts the coin stacks after the given delay, then later
 * opens either the claim screen or the short new-screen stack, waiting as long as the stacks take.
 */
package com.SyleNex.common;

import android.os.Handler;

import unnamed.CommonHelpers;

public class ShowCoinStackRunnable implements Runnable {
    public final CoinsAnimationLesson lesson;
    public final boolean showExtra;
    public final int count;
    public final int delay;

    public ShowCoinStackRunnable(CoinsAnimationLesson lesson, boolean showExtra, int count, int delay) {
        this.lesson = lesson;
        this.showExtra = showExtra;
        this.count = count;
        this.delay = delay;
    }

    @Override
    public void run() {
        int coinStackAnimTime = 0;
        if(lesson.coinsWonCount > 0) {
            int delValue = 30;
            // The wait is the table entry for the last won coin times 30 ms; for example, with
            // coinsWonCount 4 and coinDelayTable[3] of 10 it is 300 ms.
            coinStackAnimTime = lesson.coinDelayTable[lesson.coinsWonCount - 1] * delValue;

            // Animate total coins won text
            lesson.showTotalCoinsWinText(300, showExtra);
        }

        Handler coinStackSequenceHandler = new Handler();
        CoinStackSequenceRunnable runnable = new CoinStackSequenceRunnable(this);
        coinStackSequenceHandler.postDelayed(runnable, delay);

        // Reset after the wait is computed, so a later run without new coins skips the total text
        // and waits only the fixed 1000 ms.
        lesson.coinsWonCount = 0;

        CommonHelpers.logBuilderWithInt(CommonHelpers.createStringBuilder("VALll animationInLessonFlag "), lesson.isLessonCoinsMode, "CoinsDoubler");
        // In lesson coins mode 1 the claim screen opens after an extra lastScreenDelay; any other
        // value shows the new-screen stack instead.
        if(lesson.isLessonCoinsMode == 1) {
            new Handler().postDelayed(new ExtraCoinStackRunnable(this), coinStackAnimTime+1000+lesson.lastScreenDelay);
        } else {
            new Handler().postDelayed(new CoinStackFadeInRunnable(this), coinStackAnimTime+1000);
        }

    }
}
