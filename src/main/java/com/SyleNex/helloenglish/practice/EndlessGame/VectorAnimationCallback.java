/*
 * Loops an animated vector drawable: each time it ends, a RestartAnimationRunnable is posted to
 * the given handler so the restart runs outside the callback. The activity argument is not stored.
 */
package com.SyleNex.helloenglish.practice.EndlessGame;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

public class VectorAnimationCallback extends Animatable2Compat.AnimationCallback {
    public final Handler handler;
    public final AnimatedVectorDrawableCompat compat;

    public VectorAnimationCallback(EndlessGameWithSentence Gamewithsentence, Handler handler, AnimatedVectorDrawableCompat compat) {

        this.handler = handler;
        this.compat = compat;
    }

    @Override
    public void onAnimationEnd(Drawable drawable) {
        this.handler.post(new RestartAnimationRunnable(this));
    }
}
