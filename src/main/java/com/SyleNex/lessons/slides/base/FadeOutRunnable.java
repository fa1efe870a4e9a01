/*
 * Fades the text view held by a HideTranslationTask to fully transparent over 1000 ms, then leaves
 * HideAfterFadeListener to hide it.
 */
package com.SyleNex.lessons.slides.base;

public class FadeOutRunnable implements Runnable {
    public final HideTranslationTask hideTask;

    public FadeOutRunnable(HideTranslationTask hideTranslationTask) {
        hideTask = hideTranslationTask;
    }

    @Override
    public void run() {
        hideTask.view
                .animate()
                .alpha(0.0f)
                .setDuration(1000)
                .setListener(new HideAfterFadeListener(this));
    }

}
