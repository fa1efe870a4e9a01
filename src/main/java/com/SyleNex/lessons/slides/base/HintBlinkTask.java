/*
 * Timer task for one word hint: it runs on the Timer's thread and posts a HintBlinkRunnable to the
 * word's view, so the click happens on the UI thread.
 */
package com.SyleNex.lessons.slides.base;

import android.widget.TextView;

import java.util.TimerTask;

public class HintBlinkTask extends TimerTask {

    public final JumbleSlide slide;
    public final TextView view;

    public HintBlinkTask(JumbleSlide slide, TextView view) {
        this.slide = slide;
        this.view = view;
    }

    @Override
    public void run() {
        view.post(new HintBlinkRunnable(this));
    }
}
