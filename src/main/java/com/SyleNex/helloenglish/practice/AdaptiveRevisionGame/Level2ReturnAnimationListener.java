/*
 * Completes the slide back after a miss by setting the view's margins to the drag listener's
 * targetPosition, where the fillAfter translation is already drawing it.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.SyleNex.common.CAAnimationListener;

public class Level2ReturnAnimationListener extends CAAnimationListener {
    public final Level2DragTouchListener dragListener;
    public final FrameLayout.LayoutParams layoutParams;
    public final View view;

    public Level2ReturnAnimationListener(Level2DragTouchListener dragTouchListener, FrameLayout.LayoutParams params, View view) {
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
        // This must follow the margin change, or the held translation would be applied again on
        // top of the new margins.
        view.clearAnimation();
    }
}
