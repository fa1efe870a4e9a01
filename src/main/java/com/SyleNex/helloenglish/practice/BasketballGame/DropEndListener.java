/*
 * Ends the drop by clearing the ball's animation and hiding it; loadQuestion shows the balls again
 * for the next question.
 */
package com.SyleNex.helloenglish.practice.BasketballGame;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class DropEndListener extends CAAnimationListener {
    public final DropBallListener dropBallListener;

    public DropEndListener(DropBallListener dropBallListener) {
        this.dropBallListener = dropBallListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing removes the held translation, so the ball is hidden back at its layout
        // position.
        dropBallListener.ball.clearAnimation();
        dropBallListener.ball.setVisibility(View.INVISIBLE);
    }
}
