/*
 * Runs 1500 ms after a mismatch and enables every card view again. By then both cards have
 * finished their 600 ms turn back, so taps resume only after that.
 */
package com.SyleNex.helloenglish.practice.MemoryGame;

public class EnableCardsLaterTask implements Runnable {

    private CardRevealListener revealListener;

    public EnableCardsLaterTask(CardRevealListener cardRevealListener) {
        this.revealListener = cardRevealListener;
    }

    @Override
    public void run() {
        for (int i = 0; i < revealListener.flipListener.activity.cardViews.size(); i++) {
            revealListener.flipListener.activity.cardViews.get(i).setEnabled(true);

        }
    }
}
