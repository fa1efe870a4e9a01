/*
 * When the shrink ends, the image is set to GONE, and a correct result is recorded unless
 * answerRecorded is already set. The game then advances through showNextQuestion with
 * chooseTwoTextLayout.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

/**
 * Same ending as QuestionImageLeftDropHideListener, but used for a correct drop on the right target when
 * correctOption is 2.
 */
public class QuestionImageRightDropHideListener extends CAAnimationListener {
    public final QuestionImageDragListener dragListener;
    public final View view;

    public QuestionImageRightDropHideListener(QuestionImageDragListener dragListener, View view) {
        this.dragListener = dragListener;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        view.setVisibility(View.GONE);
        // GONE removes the image from layout as well as from sight, and clearing drops the
        // finished scale animation.
        view.clearAnimation();

        // If an earlier wrong drop on this question set the flag, the question keeps its false
        // result.
        if (!dragListener.viewPositioner.layoutRunnable.adaptiveRevision.answerRecorded) {
            dragListener.viewPositioner.layoutRunnable.adaptiveRevision.recordWordResult(true);
        }

        dragListener.viewPositioner.layoutRunnable.adaptiveRevision.answerRecorded = true;
        dragListener.viewPositioner.layoutRunnable.adaptiveRevision.showNextQuestion(
                dragListener.viewPositioner.layoutRunnable.adaptiveRevision.chooseTwoTextLayout);
    }
}
