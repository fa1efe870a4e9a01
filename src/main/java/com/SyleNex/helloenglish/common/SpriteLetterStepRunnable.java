/*
 * Advances the letter sprite strip by one frame on the UI thread, using the counter shared through
 * EndScreenAnimation.
 */
package com.SyleNex.helloenglish.common;

import android.widget.FrameLayout;

public class SpriteLetterStepRunnable implements java.lang.Runnable {
    public final SpriteLetterTimerTask task;

    public SpriteLetterStepRunnable(SpriteLetterTimerTask task) {
        this.task = task;
    }

    public void run() {
        // The cast requires the view's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) task.view.getLayoutParams();
        // The margin steps through quarters of index. With index 400 and the counter at 0, 1, 2, 3
        // it becomes 0, −100, −200, −300 px, with integer division rounding toward zero.
        layoutParams.leftMargin = -(task.index * EndScreenAnimation.mSpriteLetterAnimationCounter / 4);
        task.view.setLayoutParams(layoutParams);
        EndScreenAnimation.mSpriteLetterAnimationCounter++;
        // Wrapping at 4 keeps the counter within 0 to 3, so the strip loops.
        if (EndScreenAnimation.mSpriteLetterAnimationCounter >= 4) {
            EndScreenAnimation.mSpriteLetterAnimationCounter = 0;
        }
    }
}
