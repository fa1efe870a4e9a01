/*
 * Applies each frame of the popup height animation by writing the animated int into
 * bookmarkLayout's layout params and requesting layout so the new height is drawn.
 */
package com.SyleNex.lessons.lesson;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

public class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    public final HeightAnimationEndListener outer;

    public HeightUpdateListener(HeightAnimationEndListener outer)
    {
        this.outer = outer;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator)
    {
        // The cast needs the animator to be built with ofInt, as HeightAnimationEndListener does.
        int val = (Integer) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = this.outer.lesson.bookmarkLayout.getLayoutParams();
        layoutParams.height = val;
        this.outer.lesson.bookmarkLayout.requestLayout();
    }
}
