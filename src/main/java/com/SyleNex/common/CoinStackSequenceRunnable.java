/*
 * Starts the animation of coin stack views 1 to 11 in turn, up to the count held by
 * ShowCoinStackRunnable, each with its start delay from coinDelayTable. It also turns the in-stack
 * sparkle on together with the first stack.
 */
package com.SyleNex.common;

public class CoinStackSequenceRunnable implements Runnable {
    public final ShowCoinStackRunnable showRunnable;

    public CoinStackSequenceRunnable(ShowCoinStackRunnable showRunnable) {
        this.showRunnable = showRunnable;
    }

    @Override
    public void run() {
        // Pass i animates coinStackView{i} with coinDelayTable[i-1], a fixed 300 and -1 as the
        // last argument; for example, a count of 4 starts stacks 1 to 4 with table entries 0 to 3.
        // Counts above 11 still start only eleven stacks. A count below 1 starts none and leaves
        // the sparkle off. The table must hold an entry for each stack started.
        for(int i=1; i<= showRunnable.count; i++) {
            if(i == 1) {
                showRunnable.lesson.animateCoinStack(showRunnable.lesson.coinStackView1, showRunnable.lesson.coinDelayTable[i-1], 300, -1);
                // sparkleDisabled is cleared before the sparkle is shown;
                // CoinsFlyAnimationRunnable sets it back to true and hides the sparkle views when
                // coins start flying.
                showRunnable.lesson.sparkleDisabled = false;
                showRunnable.lesson.showSparkleInStackAnimation();
            }
            if(i == 2) {
                showRunnable.lesson.animateCoinStack(showRunnable.lesson.coinStackView2, showRunnable.lesson.coinDelayTable[i-1], 300, -1);
            }
            if(i == 3) {
                showRunnable.lesson.animateCoinStack(showRunnable.lesson.coinStackView3, showRunnable.lesson.coinDelayTable[i-1], 300, -1);
            }
            if(i == 4) {
                showRunnable.lesson.animateCoinStack(showRunnable.lesson.coinStackView4, showRunnable.lesson.coinDelayTable[i-1], 300, -1);
            }
            if(i == 5) {
                showRunnable.lesson.animateCoinStack(showRunnable.lesson.coinStackView5, showRunnable.lesson.coinDelayTable[i-1], 300, -1);
            }
            if(i == 6) {
                showRunnable.lesson.animateCoinStack(showRunnable.lesson.coinStackView6, showRunnable.lesson.coinDelayTable[i-1], 300, -1);
            }
            if(i == 7) {
                showRunnable.lesson.animateCoinStack(showRunnable.lesson.coinStackView7, showRunnable.lesson.coinDelayTable[i-1], 300, -1);
            }
            if(i == 8) {
                showRunnable.lesson.animateCoinStack(showRunnable.lesson.coinStackView8, showRunnable.lesson.coinDelayTable[i-1], 300, -1);
            }
            if(i == 9) {
                showRunnable.lesson.animateCoinStack(showRunnable.lesson.coinStackView9, showRunnable.lesson.coinDelayTable[i-1], 300, -1);
            }
            if(i == 10) {
                showRunnable.lesson.animateCoinStack(showRunnable.lesson.coinStackView10, showRunnable.lesson.coinDelayTable[i-1], 300, -1);
            }
            if(i == 11) {
                showRunnable.lesson.animateCoinStack(showRunnable.lesson.coinStackView11, showRunnable.lesson.coinDelayTable[i-1], 300, -1);
            }
        }
    }
}
