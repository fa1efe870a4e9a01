/*
 * When the slide home ends, copies the drag listener's homePosition into the view's margins,
 * taking left from index 0 and top from index 1.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.SyleNex.common.CAAnimationListener;

/**
 * Listener for button translate to home
 */
public class LeftReturnAnimationListener  extends CAAnimationListener {
    public final LeftOptionTouchListener leftOptionTouchListener;
    public final FrameLayout.LayoutParams params;
    public final View view;
    public LeftReturnAnimationListener(LeftOptionTouchListener leftOptionTouchListener, FrameLayout.LayoutParams params, View view) {
        this.leftOptionTouchListener = leftOptionTouchListener;
        this.params = params;
        this.view = view;
    }


    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        params.topMargin = leftOptionTouchListener.homePosition[1];
        params.leftMargin = leftOptionTouchListener.homePosition[0];

        // The translation with fillAfter only shifted the drawing; the margins now move the real
        // view, and clearing the animation removes the shift so it is not doubled.
        view.setLayoutParams(params);
        view.clearAnimation();
    }
};
