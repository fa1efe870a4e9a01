/*
 * Finishes a return animation for a view driven by LeftTextDragListener. The view's margins are
 * set to that listener's startPosition and the animation is cleared, so the view rests at its
 * start through layout and not through an animation transform.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.SyleNex.common.CAAnimationListener;

class ResetPositionListener extends CAAnimationListener {
        private final View targetView;
        private final FrameLayout.LayoutParams layoutParams;
        private final LeftTextDragListener dragListener;

        public ResetPositionListener(LeftTextDragListener dragListener, FrameLayout.LayoutParams layoutParams, View targetView) {
            this.dragListener = dragListener;
            this.layoutParams = layoutParams;
            this.targetView = targetView;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            // Index 1 of startPosition is taken as the top margin and index 0 as the left margin.
            layoutParams.topMargin = dragListener.startPosition[1];
            layoutParams.leftMargin = dragListener.startPosition[0];
            targetView.setLayoutParams(layoutParams);
            targetView.clearAnimation();
        }
    }
