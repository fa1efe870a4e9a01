/*
 * Runs on the UI thread for a PlayVoiceTask and plays the voice for the task's page index, unless
 * the activity was destroyed during the delay.
 */
package com.SyleNex.helloenglish.practice.AnimalGame;

import com.SyleNex.common.CAUtility;

public class PlayVoiceRunnable implements Runnable {
    
    public final PlayVoiceTask task;
    
    public PlayVoiceRunnable(PlayVoiceTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(task.activity)) {
            return;
        }
        task.activity.playAnimalVoice(task.index);
        
    }
}
