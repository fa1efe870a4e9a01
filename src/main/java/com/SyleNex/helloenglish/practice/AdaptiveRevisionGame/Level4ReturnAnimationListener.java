/*
 * Finishes the slide back after a miss by setting the view's margins to the listener's
 * defaultPosition, read as {left, top}, where the held translation already draws the view.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.SyleNex.common.CAAnimationListener;

public class Level4ReturnAnimationListener extends CAAnimationListener {
    public final OptionFourTouchListener dragListener;
    public final FrameLayout.LayoutParams layoutParams;
    public final View view;

    public Level4ReturnAnimationListener(OptionFourTouchListener dragTouchListener, FrameLayout.LayoutParams params, View view) {
        this.dragListener = dragTouchListener;
        this.layoutParams = params;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);

        layoutParams.topMargin = dragListener.defaultPosition[1];
        layoutParams.leftMargin = dragListener.defaultPosition[0];
        view.setLayoutParams(layoutParams);
        // Clearing after the margin change stops the held translation from being added to the new
        // position.
        view.clearAnimation();
    }
}
