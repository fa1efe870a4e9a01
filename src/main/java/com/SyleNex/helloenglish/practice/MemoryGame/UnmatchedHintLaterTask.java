/*
 * Posted 100 ms after a mismatch, it shows the tap hand on the first card whose state is -1,
 * pointing the player to a card to turn. It returns early if the activity has been destroyed.
 */
package com.SyleNex.helloenglish.practice.MemoryGame;

import android.app.Activity;

import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

public class UnmatchedHintLaterTask implements Runnable {
    public final CardRevealListener revealListener;

    public UnmatchedHintLaterTask(CardRevealListener cardRevealListener) {
        this.revealListener = cardRevealListener;
    }


    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(revealListener.flipListener.activity)) {
            return;
        }
        int index1 = 0;
        // Scans in cardViews order, which is the shuffled layout order; for example, states [1,
        // -1, 1, -1] aim at card 1. The mismatched pair was already reset to -1 before this was
        // posted, so either card can be chosen. With no -1 left, no hand appears.
        for (index1 = 0; index1 < revealListener.flipListener.activity.cardViews.size(); index1++) {
            CommonHelpers.printStringWithInt("jorvik index3:",index1,System.out);
            if (revealListener.flipListener.activity.cardStates.get(index1) == -1) {
                CommonHelpers.printStringWithInt("jorvik index33:",index1,System.out);
                int[] location = new int[2];
                revealListener.flipListener.activity.cardViews.get(index1).getLocationOnScreen(location);
                // Uses the same target rule as MatchHintTask: the card's vertical centre, and half
                // of card 0's width to the left of its left edge. y goes before x.
                int y = location[1] + revealListener.flipListener.activity.cardViews.get(index1).findViewById(R.id.backView).getHeight() / 2;
                int x = location[0] - revealListener.flipListener.activity.cardViews.get(0).findViewById(R.id.backView).getWidth() / 2;
                CAUtility.showTapHand((Activity) revealListener.flipListener.activity, y, x, ((Activity) revealListener.flipListener.activity).findViewById(R.id.tapHandContainer), revealListener.flipListener.activity.widthDp, revealListener.flipListener.activity.heightDp, revealListener.flipListener.activity.density, false);
                break;
            }

        }
    }
}
