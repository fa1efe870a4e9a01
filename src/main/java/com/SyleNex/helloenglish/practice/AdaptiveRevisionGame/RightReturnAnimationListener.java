/*
 * When the slide back ends, the option's margins are set from homePosition, with index 1 as the
 * top and index 0 as the left, and its animation is cleared.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.SyleNex.common.CAAnimationListener;

/**
 * Listener for button translate to home
 */
public class RightReturnAnimationListener  extends CAAnimationListener {
    public final RightOptionTouchListener rightOptionTouchListener;
    public final FrameLayout.LayoutParams params;
    public final View view;
    public RightReturnAnimationListener(RightOptionTouchListener rightOptionTouchListener, FrameLayout.LayoutParams params, View view) {
        this.rightOptionTouchListener = rightOptionTouchListener;
        this.params = params;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        params.topMargin = rightOptionTouchListener.homePosition[1];
        params.leftMargin = rightOptionTouchListener.homePosition[0];

        // The animation only moved the drawing; applying the margins first and then clearing the
        // animation leaves the view at home without a doubled offset.
        view.setLayoutParams(params);
        view.clearAnimation();
    }
};
