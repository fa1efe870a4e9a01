/*
 * Finishes a card reveal that revealCard started. The first animator turns the card edge-on
 * (rotationY 0 to 90). When it ends, this listener swaps the visible face and rotates the card
 * from -90 back to 0, then hands control to CardRevealListener.
 */
package com.SyleNex.helloenglish.practice.MemoryGame;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.RelativeLayout;

import com.helloenglish.kids.R;

public class CardFlipListener implements Animator.AnimatorListener {
    public final int index;
    public final RelativeLayout layout;
    public final MemoryGameActivity activity;

    public CardFlipListener(MemoryGameActivity activity, RelativeLayout layout, int i) {
        this.activity = activity;
        this.layout = layout;
        this.index = i;
    }

    public void onAnimationStart(Animator animation) {

    }

    /**
     * The faces are swapped while the card is edge-on, so the change can't be seen. Starting the
     * second turn at -90 instead of 90 keeps the card turning in one direction.
     */
    public void onAnimationEnd(Animator animation) {
        layout.findViewById(R.id.frontView).setVisibility(View.GONE);
        layout.findViewById(R.id.backView).setVisibility(View.VISIBLE);
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(layout, "rotationY", -90, 0);
        oa1.setDuration(300);
        oa1.addListener(new CardRevealListener(this));
        oa1.start();
    }


    public void onAnimationCancel(Animator animation) {

    }

    public void onAnimationRepeat(Animator animation) {

    }
}
