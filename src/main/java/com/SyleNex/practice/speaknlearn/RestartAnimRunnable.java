/*
 * Runs on the handler's thread and restarts the callback's drawable, which completes one loop
 * cycle.
 */
package com.SyleNex.practice.speaknlearn;

public class RestartAnimRunnable implements Runnable {
    public final RepeatAnimCallback callback;

    public RestartAnimRunnable(RepeatAnimCallback x0) {
        this.callback = x0;
    }

    @Override
    public void run() {
        this.callback.drawable.start();
    }
}
