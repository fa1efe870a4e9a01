/*
 * Closes the next-button pulse loop: after the delay, it walks back through the listener chain to
 * the original EndScreenAnimation and view and starts a fresh cycle.
 */
package com.SyleNex.helloenglish.common;

public class RestartButtonAnimationRunnable implements java.lang.Runnable {
    public final RestartDelayListener delayListener;

    public RestartButtonAnimationRunnable(RestartDelayListener delayListener) {
        this.delayListener = delayListener;
    }

    public void run() {
        delayListener.bounceListener.nextListener.endScreenAnimation.startNextButtonAnimation(delayListener.bounceListener.nextListener.view);
    }
}
