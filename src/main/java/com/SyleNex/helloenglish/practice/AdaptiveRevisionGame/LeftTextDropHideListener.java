/*
 * Finishes a correct drop of the left text option when its shrink animation ends. The view is
 * taken out of layout, and a correct result is recorded if none exists yet for this question. The
 * game then advances with chooseTwoTextLayout.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class LeftTextDropHideListener extends CAAnimationListener {
    public final LeftTextDragListener dragListener;
    public final View view;

    public LeftTextDropHideListener(LeftTextDragListener dragListener, View view) {
        this.dragListener = dragListener;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        view.setVisibility(View.GONE);
        view.clearAnimation();
        // A wrong drop earlier on the same question has already set the flag, so that question
        // keeps its false result.
        if (!dragListener.viewPositioner.layoutRunnable.adaptiveRevision.answerRecorded) {
            dragListener.viewPositioner.layoutRunnable.adaptiveRevision.recordWordResult(true);
        }

        dragListener.viewPositioner.layoutRunnable.adaptiveRevision.answerRecorded = true;
        dragListener.viewPositioner.layoutRunnable.adaptiveRevision.showNextQuestion(
                dragListener.viewPositioner.layoutRunnable.adaptiveRevision.chooseTwoTextLayout);
    }
}
