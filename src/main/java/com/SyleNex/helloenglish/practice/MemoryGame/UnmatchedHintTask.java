/*
 * Posted 100 ms after a match, it points the tap hand at the first card still face down (state
 * -1), leading the player to the next card. It returns early if the activity has been destroyed.
 */
package com.SyleNex.helloenglish.practice.MemoryGame;

import android.app.Activity;

import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

public class UnmatchedHintTask implements Runnable {


    private CardRevealListener revealListener;

    public UnmatchedHintTask(CardRevealListener cardRevealListener) {
        this.revealListener = cardRevealListener;
    }


    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(revealListener.flipListener.activity)) {
            return;
        }
        int index1 = 0;
        // The matched pair is already in state 1 when this runs, so it is skipped; for example,
        // states [1, 1, -1, -1] aim at card 2. After the last match no -1 remains, and no hand is
        // shown.
        for (index1 = 0; index1 < revealListener.flipListener.activity.cardViews.size(); index1++) {
            CommonHelpers.printStringWithInt("jorvik index2:",index1,System.out);
            if (revealListener.flipListener.activity.cardStates.get(index1) == -1) {
                CommonHelpers.printStringWithInt("jorvik index22:",index1,System.out);
                int[] location = new int[2];
                revealListener.flipListener.activity.cardViews.get(index1).getLocationOnScreen(location);
                // The target is the card's vertical centre, and half of card 0's back-face width
                // to the left of the card's left edge. showTapHand receives y first.
                int y = location[1] + revealListener.flipListener.activity.cardViews.get(index1).findViewById(R.id.backView).getHeight() / 2;
                int x = location[0] - revealListener.flipListener.activity.cardViews.get(0).findViewById(R.id.backView).getWidth() / 2;
                CAUtility.showTapHand((Activity) revealListener.flipListener.activity, y, x, ((Activity) revealListener.flipListener.activity).findViewById(R.id.tapHandContainer), revealListener.flipListener.activity.widthDp, revealListener.flipListener.activity.heightDp, revealListener.flipListener.activity.density, false);
                break;
            }

        }
    }
}
