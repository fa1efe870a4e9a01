/*
 * Posted 2 s after the final match, it opens the end screen unless the activity was destroyed
 * during that delay.
 */
package com.SyleNex.helloenglish.practice.MemoryGame;

import com.SyleNex.common.CAUtility;

public class ShowEndScreenTask implements Runnable {
    public final CardRevealListener revealListener;

    public ShowEndScreenTask(CardRevealListener cardRevealListener) {
        this.revealListener = cardRevealListener;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(revealListener.flipListener.activity)) {
            return;
        }

        revealListener.flipListener.activity.showGameEndScreen();
    }
}
