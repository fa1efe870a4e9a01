/*
 * Ends the slide back after a miss by placing the view's real margins at the drag listener's
 * targetPosition, where the fillAfter translation already shows it.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.SyleNex.common.CAAnimationListener;

public class Level3ReturnAnimationListener extends CAAnimationListener {
    public final Level3DragTouchListener dragListener;
    public final FrameLayout.LayoutParams layoutParams;
    public final View view;

    public Level3ReturnAnimationListener(Level3DragTouchListener dragTouchListener, FrameLayout.LayoutParams params, View view) {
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
        // Clearing comes after the margin change, so the held translation is not added to the
        // view's new position.
        view.clearAnimation();
    }
}
