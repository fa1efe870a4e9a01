/*
 * When the popup's view Animation ends, records the popup height and starts a ValueAnimator that
 * resizes the popup from its current height to scale times baseHeight. The animator waits one
 * second and then runs for 300 ms; HeightUpdateListener applies each frame and
 * CoinUpdateAnimatorListener finishes the popup at the end.
 */
package com.SyleNex.lessons.lesson;

import android.animation.ValueAnimator;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class HeightAnimationEndListener extends CAAnimationListener
{
    public final float scale;
    public final float baseHeight;
    public final CALesson lesson;
    public final int coinCount;

    public HeightAnimationEndListener(CALesson lesson, float scale, float baseHeight, int coinCount)
    {
        this.lesson = lesson;
        this.scale = scale;
        this.baseHeight = baseHeight;
        this.coinCount = coinCount;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // Saves the height the popup had before it is resized.
        lesson.endPopupHeight = lesson.bookmarkLayout.getHeight();
        // The cast truncates; for example scale 0.5 and baseHeight 301 give a target of 150.
        ValueAnimator anim = ValueAnimator.ofInt(lesson.bookmarkLayout.getHeight(), (int) (this.scale * this.baseHeight));
        anim.setDuration(300);
        anim.setStartDelay(1000);
        anim.addUpdateListener(new HeightUpdateListener(this));
        anim.addListener(new CoinUpdateAnimatorListener(this));
        anim.start();


    }
}
