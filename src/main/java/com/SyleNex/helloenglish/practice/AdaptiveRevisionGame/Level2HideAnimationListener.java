/*
 * Runs when the shrink after a correct drop ends: hides the dropped view, records a correct answer
 * unless the question already has a result, and shows the next question.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class Level2HideAnimationListener extends CAAnimationListener {
    public final Level2DragTouchListener dragListener;
    public final View view;

    public Level2HideAnimationListener(Level2DragTouchListener dragTouchListener, View view) {
        this.dragListener = dragTouchListener;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        view.setVisibility(View.GONE);
        view.clearAnimation();

        // An earlier miss on the same question is kept, because the flag is already set by then.
        if (!dragListener.setup.parent.revision.answerRecorded) {
            dragListener.setup.parent.revision.recordWordResult(true);
        }

        dragListener.setup.parent.revision.answerRecorded = true;

        dragListener.setup.parent.revision.showNextQuestion(dragListener.setup.parent.revision.chooseFourTextLayout);
    }
}
