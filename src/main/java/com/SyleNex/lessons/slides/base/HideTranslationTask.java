package com.SyleNex.lessons.slides.base;

import android.widget.TextView;

import java.util.TimerTask;

public class HideTranslationTask extends TimerTask {
    public final TextView view;

    public HideTranslationTask(SummarySlide summarySlide, TextView textView) {
        view = textView;
    }

    @Override
    public void run() {
        // Post a Runnable to UI thread to fade out the translation.
        view.post(new FadeOutRunnable(this));
    }

}
