/*
 * Handles the end of the shrink after a correct drop: hides the view, records a correct answer
 * unless the question already has a result, and moves on to the next question.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class Level3HideAnimationListener extends CAAnimationListener {
    public final Level3DragTouchListener dragListener;
    public final View view;

    public Level3HideAnimationListener(Level3DragTouchListener dragTouchListener, View view) {
        this.dragListener = dragTouchListener;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        view.setVisibility(View.GONE);
        view.clearAnimation();

        // A miss recorded earlier on this question stays, because the flag is already true.
        if (!dragListener.setup.parent.revision.answerRecorded) {
            dragListener.setup.parent.revision.recordWordResult(true);
        }

        dragListener.setup.parent.revision.answerRecorded = true;

        dragListener.setup.parent.revision.showNextQuestion(dragListener.setup.parent.revision.chooseFourTextLayout);
    }
}
