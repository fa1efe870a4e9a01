/*
 * Ends the shrink of a correctly dropped view for the OptionFourTouchListener it is given: hides
 * the view, records a correct answer unless the question already has a result, and shows the next
 * question. Shared state is reached through setupRunnable.postTask.revision.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class Level4HideAnimationListener extends CAAnimationListener {
    public final OptionFourTouchListener dragListener;
    public final View view;

    public Level4HideAnimationListener(OptionFourTouchListener dragTouchListener, View view) {
        this.dragListener = dragTouchListener;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        view.setVisibility(View.GONE);
        view.clearAnimation();

        // An earlier miss on this question stays recorded, because the flag is already set.
        if (!dragListener.setupRunnable.postTask.revision.answerRecorded) {
            dragListener.setupRunnable.postTask.revision.recordWordResult(true);
        }

        dragListener.setupRunnable.postTask.revision.answerRecorded = true;

        dragListener.setupRunnable.postTask.revision.showNextQuestion(dragListener.setupRunnable.postTask.revision.chooseFourTextLayout);
    }
}
