/*
 * Runs when the shrink after a correct drop ends: hides the dropped view, records a correct answer
 * unless the question already has a result, and shows the next question.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class Level1HideAnimationListener extends CAAnimationListener {
    public final Level1DragTouchListener dragListener;
    public final View view;

    public Level1HideAnimationListener(Level1DragTouchListener dragTouchListener, View view) {
        this.dragListener = dragTouchListener;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        view.setVisibility(View.GONE);
        view.clearAnimation();

        // If a miss was recorded earlier on this same question, it stays, because the flag is
        // already set.
        if (!dragListener.setup.parent.revision.answerRecorded) {
            dragListener.setup.parent.revision.recordWordResult(true);
        }

        dragListener.setup.parent.revision.answerRecorded = true;

        dragListener.setup.parent.revision.showNextQuestion(dragListener.setup.parent.revision.chooseFourTextLayout);
    }
}
