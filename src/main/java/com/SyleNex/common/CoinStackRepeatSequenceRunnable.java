/*
 * Starts the animation of the numbered coin stack views N1 to N11 in turn, up to the delay
 * runnable's divisor. Each stack gets its start delay from the lesson's coinDelayTable and the
 * repeat count given to the constructor.
 */
package com.SyleNex.common;

public class CoinStackRepeatSequenceRunnable implements Runnable {
    public final CoinsAnimationDelayRunnable delayRunnable;
    /**
     * Handed unchanged to every animateCoinStack call as its last argument.
     */
    public final int repeatCount;

    public CoinStackRepeatSequenceRunnable(CoinsAnimationDelayRunnable delayRunnable, int repeatCount) {
        this.delayRunnable = delayRunnable;
        this.repeatCount = repeatCount;
    }

    @Override
    public void run() {
        // Pass i animates coinStackViewN{i} with coinDelayTable[i-1] and a fixed 300; for example,
        // a divisor of 3 animates N1, N2 and N3 with table entries 0 to 2. A divisor of 0 or less
        // animates nothing, and passes past 11 match no branch, so at most eleven stacks run.
        // coinDelayTable needs at least as many entries as the stacks animated, or the lookup
        // throws ArrayIndexOutOfBoundsException.
        for(int i=1; i<= delayRunnable.divisor; i++) {
            if(i == 1) {
                delayRunnable.lesson.animateCoinStack(delayRunnable.lesson.coinStackViewN1, delayRunnable.lesson.coinDelayTable[i-1], 300, repeatCount);
            }
            if(i == 2) {
                delayRunnable.lesson.animateCoinStack(delayRunnable.lesson.coinStackViewN2, delayRunnable.lesson.coinDelayTable[i-1], 300, repeatCount);
            }
            if(i == 3) {
                delayRunnable.lesson.animateCoinStack(delayRunnable.lesson.coinStackViewN3, delayRunnable.lesson.coinDelayTable[i-1], 300, repeatCount);
            }
            if(i == 4) {
                delayRunnable.lesson.animateCoinStack(delayRunnable.lesson.coinStackViewN4, delayRunnable.lesson.coinDelayTable[i-1], 300, repeatCount);
            }
            if(i == 5) {
                delayRunnable.lesson.animateCoinStack(delayRunnable.lesson.coinStackViewN5, delayRunnable.lesson.coinDelayTable[i-1], 300, repeatCount);
            }
            if(i == 6) {
                delayRunnable.lesson.animateCoinStack(delayRunnable.lesson.coinStackViewN6, delayRunnable.lesson.coinDelayTable[i-1], 300, repeatCount);
            }
            if(i == 7) {
                delayRunnable.lesson.animateCoinStack(delayRunnable.lesson.coinStackViewN7, delayRunnable.lesson.coinDelayTable[i-1], 300, repeatCount);
            }
            if(i == 8) {
                delayRunnable.lesson.animateCoinStack(delayRunnable.lesson.coinStackViewN8, delayRunnable.lesson.coinDelayTable[i-1], 300, repeatCount);
            }
            if(i == 9) {
                delayRunnable.lesson.animateCoinStack(delayRunnable.lesson.coinStackViewN9, delayRunnable.lesson.coinDelayTable[i-1], 300, repeatCount);
            }
            if(i == 10) {
                delayRunnable.lesson.animateCoinStack(delayRunnable.lesson.coinStackViewN10, delayRunnable.lesson.coinDelayTable[i-1], 300, repeatCount);
            }
            if(i == 11) {
                delayRunnable.lesson.animateCoinStack(delayRunnable.lesson.coinStackViewN11, delayRunnable.lesson.coinDelayTable[i-1], 300, repeatCount);
            }
        }
    }
}
