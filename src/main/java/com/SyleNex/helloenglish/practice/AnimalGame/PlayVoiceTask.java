/*
 * Timer task that playAnimalSound schedules one second after a page's sound; it hands the work to
 * the UI thread through PlayVoiceRunnable.
 */
package com.SyleNex.helloenglish.practice.AnimalGame;

import java.util.TimerTask;

public class PlayVoiceTask extends TimerTask {
    public final AnimalGameActivity activity;
    public final int index;
    
    public PlayVoiceTask(AnimalGameActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }
    
    @Override
    public void run() {
        activity.runOnUiThread(new PlayVoiceRunnable(this));
    }
}
