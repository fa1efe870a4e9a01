/*
 * Posted 100 ms after a first card is opened. It points the tap hand at the other card with the
 * same tag, leading the player to the pair, and does nothing if the activity has already been
 * destroyed.
 */
package com.SyleNex.helloenglish.practice.MemoryGame;

import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

public class MatchHintTask implements Runnable {
    public final CardRevealListener revealListener;

    public MatchHintTask(CardRevealListener cardRevealListener) {
        this.revealListener = cardRevealListener;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(revealListener.flipListener.activity)) {
            return;
        }
        int index1 = 0;
        // Tags are compared without case. The card itself is skipped by index, and the loop stops
        // at the first partner. If no other card shares the tag, no hand is shown.
        for (index1 = 0; index1 < revealListener.flipListener.activity.cardViews.size(); index1++) {
            CommonHelpers.printStringWithInt("jorvik index1:",index1,System.out);
            if (revealListener.flipListener.activity.cardViews.get(index1).getTag().toString().equalsIgnoreCase(revealListener.flipListener.activity.cardViews.get(revealListener.flipListener.index).getTag().toString())){
                if(index1!=revealListener.flipListener.index) {
                    CommonHelpers.printStringWithInt("jorvik index11:",index1,System.out);
                    int[] location = new int[2];
                    revealListener.flipListener.activity.cardViews.get(index1).getLocationOnScreen(location);
                    // The hand aims at the card's vertical middle, half a card's width left of its
                    // left edge. For example, a card at (400, 200) with a back face 120 px tall
                    // and 100 px wide gives y 260 and x 350. The width is read from card 0 for
                    // every card, and showTapHand takes y before x.
                    int sourceY = location[1] + revealListener.flipListener.activity.cardViews.get(index1).findViewById(R.id.backView).getHeight() / 2;
                    int sourceX = location[0] - revealListener.flipListener.activity.cardViews.get(0).findViewById(R.id.backView).getWidth() / 2;
                    CAUtility.showTapHand(revealListener.flipListener.activity, sourceY, sourceX, revealListener.flipListener.activity.findViewById(R.id.tapHandContainer), revealListener.flipListener.activity.widthDp, revealListener.flipListener.activity.heightDp, revealListener.flipListener.activity.density, false);
                    break;
                }
            }
        }

    }
}
