/*
 * Makes an animated vector drawable loop: each time it ends, a restart is posted to the handler.
 */
package com.SyleNex.practice.speaknlearn;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

public class RepeatAnimCallback extends Animatable2Compat.AnimationCallback {
    public final AnimatedVectorDrawableCompat drawable;
    public final Handler handler;

    public RepeatAnimCallback(android.app.Activity x0, Handler h, AnimatedVectorDrawableCompat d) {
        this.handler = h;
        this.drawable = d;
    }

    @Override
    public void onAnimationEnd(Drawable drawable) {
        // Posting defers the restart until this end callback has returned, instead of starting the
        // drawable from inside its own callback.
        this.handler.post(new RestartAnimRunnable(this));
    }
}
