/*
 * Decides what a revealed card means once its flip-in ends. It searches for the first open card
 * (state 0). If none is found, the new card becomes the open one. Otherwise the two cards are
 * compared by tag and scored as a match or a mismatch, and every card is disabled until a delayed
 * task enables them again. Hint tasks posted on leftLayout point the tap hand at a next card, and
 * when no state other than 1 remains, the end screen is posted.
 */
package com.SyleNex.helloenglish.practice.MemoryGame;

import android.animation.Animator;

import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

public class CardRevealListener implements Animator.AnimatorListener {
    public final CardFlipListener flipListener;

    public CardRevealListener(CardFlipListener flipListener) {
        this.flipListener = flipListener;
    }

    public void onAnimationEnd(Animator animation) {
        flipListener.layout.clearAnimation();
        // openIndex stays -1 when no card is waiting. For example, states [-1, 0, -1, -1] give
        // openIndex 1.
        int openIndex = -1;
        for (int i = 0; i < flipListener.activity.cardStates.size(); i++) {
            if (flipListener.activity.cardStates.get(i) == 0) {
                openIndex = i;
                break;
            }
        }
        CommonHelpers.printStringWithInt("jorvik openIndex:",openIndex,System.out);
        // First card of a pair: it is marked open, and after 100 ms the hand points at its
        // partner.
        if (openIndex == -1) {
            flipListener.activity.cardStates.set(flipListener.index, 0);
            flipListener.activity.leftLayout.postDelayed(new MatchHintTask(this), 100);
        } else {
            // Cards stay disabled until EnableCardsTask runs (after a match, 500 ms) or
            // EnableCardsLaterTask runs (after a mismatch, 1500 ms). flipBackCard also enables
            // them when its 600 ms of turning ends.
            for (int i = 0; i < flipListener.activity.cardViews.size(); i++) {
                flipListener.activity.cardViews.get(i).setEnabled(false);

            }
            // Tags are the lowercased asset names set in onCreate, so two copies of one asset
            // compare equal. For example, states [-1, 0, -1, -1] with index 3 sharing card 1's tag
            // become [-1, 1, -1, 1].
            if (flipListener.layout.getTag().toString().equalsIgnoreCase(flipListener.activity.cardViews.get(openIndex).getTag().toString())) {
                flipListener.activity.cardStates.set(openIndex, 1);
                flipListener.activity.cardStates.set(flipListener.index, 1);
                NewMainActivity.startMediaPlayer2(R.raw.option_right);
                flipListener.activity.pulseCard(flipListener.layout);
                flipListener.activity.pulseCard(flipListener.activity.cardViews.get(openIndex));
                flipListener.activity.leftLayout.postDelayed(new EnableCardsTask(this), 500);
                // After a match, the hint points at the first card still face down, if there is
                // one.
                flipListener.activity.leftLayout.postDelayed(new UnmatchedHintTask(this), 100);


            } else {
                for (int i = 0; i < flipListener.activity.cardViews.size(); i++) {
                    flipListener.activity.cardViews.get(i).setEnabled(false);

                }
                NewMainActivity.startMediaPlayer2(R.raw.thatsnotcorrect);
                flipListener.activity.flipBackCard(flipListener.layout);
                flipListener.activity.flipBackCard(flipListener.activity.cardViews.get(openIndex));
                // Every waiting card goes back to -1, so the next tap starts a new pair.
                for (int i = 0; i < flipListener.activity.cardStates.size(); i++) {
                    if (flipListener.activity.cardStates.get(i) == 0) {
                        flipListener.activity.cardStates.set(i, -1);
                    }
                }
                flipListener.activity.leftLayout.postDelayed(new EnableCardsLaterTask(this), 1500);
                flipListener.activity.leftLayout.postDelayed(new UnmatchedHintLaterTask(this), 100);

            }
        }
        // The end screen is posted only when every state is 1. After a first card opens, a 0
        // remains, so only a completing match gets here. The 2 s delay outlasts the 500 ms pulse.
        boolean unflippedCardEixst = false;
        for (int i = 0; i < flipListener.activity.cardStates.size(); i++) {
            if (flipListener.activity.cardStates.get(i) != 1) {
                unflippedCardEixst = true;
                break;
            }
        }
        if (!unflippedCardEixst) {
            flipListener.activity.leftLayout.postDelayed(new ShowEndScreenTask(this), 2000);
        }
    }

    public void onAnimationCancel(Animator animation) {

    }

    public void onAnimationRepeat(Animator animation) {

    }

    public void onAnimationStart(Animator animation) {

    }
}
