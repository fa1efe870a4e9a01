/*
 * Ends the image's slide back after a miss: its real margins are moved to the centred home, and
 * then the held animation frame is cleared.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.SyleNex.common.CAAnimationListener;

class QuestionResetListener extends CAAnimationListener {
        private final View targetView;
        private final FrameLayout.LayoutParams layoutParams;
        private final QuestionImageTouchListener touchListener;

        public QuestionResetListener(QuestionImageTouchListener touchListener, FrameLayout.LayoutParams layoutParams, View targetView) {
            this.touchListener = touchListener;
            this.layoutParams = layoutParams;
            this.targetView = targetView;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            // The margins are set before clearAnimation, so the image is already at its home by
            // layout when the held last frame of the slide is removed.
            layoutParams.topMargin = touchListener.homePosition[1];
            layoutParams.leftMargin = touchListener.homePosition[0];
            targetView.setLayoutParams(layoutParams);
            targetView.clearAnimation();
        }
    }
