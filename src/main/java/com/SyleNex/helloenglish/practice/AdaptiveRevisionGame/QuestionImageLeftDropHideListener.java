/*
 * Finishes a correct drop of the question image on the left option when its shrink ends. The image
 * is taken out of layout, a correct result is recorded unless one is already stored, and the game
 * moves on with chooseTwoTextLayout.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class QuestionImageLeftDropHideListener extends CAAnimationListener {
    public final QuestionImageDragListener dragListener;
    public final View view;

    public QuestionImageLeftDropHideListener(QuestionImageDragListener dragListener, View view) {
        this.dragListener = dragListener;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        view.setVisibility(View.GONE);
        view.clearAnimation();

        // A wrong drop earlier on the same question has already set the flag, so the result stays
        // false.
        if (!dragListener.viewPositioner.layoutRunnable.adaptiveRevision.answerRecorded) {
            dragListener.viewPositioner.layoutRunnable.adaptiveRevision.recordWordResult(true);
        }

        dragListener.viewPositioner.layoutRunnable.adaptiveRevision.answerRecorded = true;
        dragListener.viewPositioner.layoutRunnable.adaptiveRevision.showNextQuestion(
                dragListener.viewPositioner.layoutRunnable.adaptiveRevision.chooseTwoTextLayout);
    }
}
