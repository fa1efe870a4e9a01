/*
 * Runs on the UI thread to move one struck-through wrong word back. If the slide is still visible,
 * added and resumed, it sets autoAdvancing, clicks the word's tile and clears its strike-through;
 * otherwise it does nothing.
 */
package com.SyleNex.lessons.slides.base;

import android.graphics.Paint;
import android.view.View;

import com.SyleNex.common.CAUtility;

public class HintBlinkRunnable implements Runnable {

    public final HintBlinkTask task;


    public HintBlinkRunnable(HintBlinkTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            if (!task.slide.isVisible() || !task.slide.isAdded() || task.slide.isDetached() || task.slide.isHidden() || task.slide.isRemoving() || !task.slide.isResumed()) {
                return;
            }
            task.slide.autoAdvancing = true;
            task.view.callOnClick();
            task.view.setPaintFlags(task.view.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        } catch (Throwable t) {
            task.slide.autoAdvancing = false;
            // Only the tile tagged true, the last word queued for moving, hides the overlay on
            // failure; otherwise taps would stay blocked.
            if ((task.view != null) && ((task.view.getTag()) instanceof Boolean) && (boolean) task.view.getTag()) {
                task.slide.overlayView.setVisibility(View.GONE);
            }
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(t);
            }
        }
    }
}
