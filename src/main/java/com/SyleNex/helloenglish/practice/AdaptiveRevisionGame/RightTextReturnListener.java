/*
 * After a wrong drop, ends the right text option's slide back by moving its margins to the drag
 * listener's startPosition and clearing the held translation.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.SyleNex.common.CAAnimationListener;

public class RightTextReturnListener extends CAAnimationListener {
    public final RightTextDragListener dragListener;
    public final FrameLayout.LayoutParams layoutParams;
    public final View view;

    public RightTextReturnListener(RightTextDragListener dragListener, FrameLayout.LayoutParams layoutParams, View view) {
        this.dragListener = dragListener;
        this.layoutParams = layoutParams;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        layoutParams.topMargin = dragListener.startPosition[1];
        layoutParams.leftMargin = dragListener.startPosition[0];
        // The margins are set before clearing, so the view is never drawn back at the lift point,
        // and the fillAfter offset is not added to the new margins.
        view.setLayoutParams(layoutParams);
        view.clearAnimation();
    }
}
