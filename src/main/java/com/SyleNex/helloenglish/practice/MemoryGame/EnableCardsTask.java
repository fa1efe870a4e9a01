/*
 * Runs 500 ms after a match, once both pulse animations are over. It enables every card view that
 * CardRevealListener disabled.
 */
package com.SyleNex.helloenglish.practice.MemoryGame;

public class EnableCardsTask implements Runnable {
    private CardRevealListener revealListener;

    public EnableCardsTask(CardRevealListener cardRevealListener) {
        this.revealListener = cardRevealListener;
    }

    @Override
    public void run() {
        for (int i = 0; i < revealListener.flipListener.activity.cardViews.size(); i++) {
            revealListener.flipListener.activity.cardViews.get(i).setEnabled(true);

        }
    }
}
