/*
 * Restarts the callback's drawable, ignoring any error, so VectorAnimationCallback can loop an
 * animation by posting this after each end.
 */
package com.SyleNex.helloenglish.practice.EndlessGame;

public class RestartAnimationRunnable implements Runnable {
    public final VectorAnimationCallback callback;

    public RestartAnimationRunnable(VectorAnimationCallback callback) {

        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.compat != null) {
            try{
                callback.compat.start();
            } catch (Exception e){

            }

        }
    }
}
