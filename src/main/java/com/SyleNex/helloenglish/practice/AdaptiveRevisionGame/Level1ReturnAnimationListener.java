/*
 * Finishes the slide back after a wrong drop by moving the view's real margins to the drag
 * listener's targetPosition, where the fillAfter translation already draws it.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.SyleNex.common.CAAnimationListener;

public class Level1ReturnAnimationListener extends CAAnimationListener {
    public final Level1DragTouchListener dragListener;
    public final FrameLayout.LayoutParams layoutParams;
    public final View view;

    public Level1ReturnAnimationListener(Level1DragTouchListener dragTouchListener, FrameLayout.LayoutParams params, View view) {
        this.dragListener = dragTouchListener;
        this.layoutParams = params;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);

        layoutParams.topMargin = dragListener.targetPosition[1];
        layoutParams.leftMargin = dragListener.targetPosition[0];
        view.setLayoutParams(layoutParams);
        // This is cleared after the margins change, because otherwise the held translation would
        // be added on top of the new margins and shift the view past targetPosition.
        view.clearAnimation();
    }
}
