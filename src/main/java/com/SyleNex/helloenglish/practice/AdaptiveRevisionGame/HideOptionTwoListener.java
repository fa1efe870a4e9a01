/*
 * Handles the end of the shrink after the question image was dropped correctly in option two's
 * top-right region: the image becomes GONE, a correct result is recorded unless the question was
 * already scored, and the next question is shown.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

class HideOptionTwoListener extends CAAnimationListener {
        private final View targetView;
        private final QuestionImageTouchListener touchListener;

        public HideOptionTwoListener(QuestionImageTouchListener touchListener, View targetView) {
            this.touchListener = touchListener;
            this.targetView = targetView;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            // Hide animated view
            targetView.setVisibility(View.GONE);
            targetView.clearAnimation();

            // Record the correct answer and move on
            if(!touchListener.setupRunnable.postTask.revision.answerRecorded) {
                touchListener.setupRunnable.postTask.revision.recordWordResult(true);
            }
            // Leaving the flag true stops any later drop on this question from recording.
            touchListener.setupRunnable.postTask.revision.answerRecorded = true;
            touchListener.setupRunnable.postTask.revision.showNextQuestion(touchListener.setupRunnable.postTask.revision.chooseFourTextLayout);
        }
    }
