/*
 * Ends the slide back of the question image after a wrong drop by placing its margins at the drag
 * listener's startPosition and then clearing the finished animation.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.SyleNex.common.CAAnimationListener;

public class QuestionImageReturnListener extends CAAnimationListener {
    public final QuestionImageDragListener dragListener;
    public final FrameLayout.LayoutParams layoutParams;
    public final View view;

    public QuestionImageReturnListener(QuestionImageDragListener dragListener, FrameLayout.LayoutParams layoutParams, View view) {
        this.dragListener = dragListener;
        this.layoutParams = layoutParams;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        layoutParams.topMargin = dragListener.startPosition[1];
        layoutParams.leftMargin = dragListener.startPosition[0];
        // Margins move before the held translation is cleared, so the image is not drawn at the
        // lift point in between, and the fillAfter offset is not added on top of the new margins.
        view.setLayoutParams(layoutParams);
        view.clearAnimation();
    }
}
