/*
 * When the return animation ends, moves the view for real to the drag listener's originalPosition,
 * with index 0 as the left margin and index 1 as the top margin.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.SyleNex.common.CAAnimationListener;

/**
 * Listener for image translation to home
 */
public class ImageReturnAnimationListener  extends CAAnimationListener {
    public final ContentSlideTouchListener contentSlideTouchListener;
    public final FrameLayout.LayoutParams params;
    public final View view;

    public ImageReturnAnimationListener(ContentSlideTouchListener contentSlideTouchListener, FrameLayout.LayoutParams params, View view) {
        this.contentSlideTouchListener = contentSlideTouchListener;
        this.params = params;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        params.topMargin = contentSlideTouchListener.originalPosition[1];
        params.leftMargin = contentSlideTouchListener.originalPosition[0];

        // The translation only moved the drawing; these margins move the real view, and clearing
        // the animation then drops the offset so it is not applied twice.
        view.setLayoutParams(params);
        view.clearAnimation();
    }
};
