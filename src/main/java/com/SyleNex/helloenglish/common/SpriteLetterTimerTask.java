/*
 * Timer task scheduled by EndScreenAnimation.startSpriteAnimationForLetters. Each tick runs on the
 * timer thread and only posts a SpriteLetterStepRunnable to the activity's UI thread, since the
 * view's layout may be changed only there.
 */
package com.SyleNex.helloenglish.common;

import android.app.Activity;
import android.view.View;

import java.util.TimerTask;

public final class SpriteLetterTimerTask extends TimerTask {
    public final int index;

    public final Activity activity;

    public final View view;

    public SpriteLetterTimerTask(Activity activity, View view, int index) {
        this.activity = activity;
        this.view = view;
        this.index = index;
    }

    public void run() {
        activity.runOnUiThread(new SpriteLetterStepRunnable(this));
    }
}
