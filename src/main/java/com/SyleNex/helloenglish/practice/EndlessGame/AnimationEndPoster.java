package com.SyleNex.helloenglish.practice.EndlessGame;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

/**
 * Loops an animated vector: each time it ends, a restart is posted to the handler, which
 * setAnimatedImage binds to the main looper.
 */
class AnimationEndPoster extends Animatable2Compat.AnimationCallback {

   private final Handler handler;
   final AnimatedVectorDrawableCompat compat;

    AnimationEndPoster(EndlessGame EndlessGame, Handler handler, AnimatedVectorDrawableCompat compat) {
      this.handler = handler;
      this.compat = compat;
   }

   @Override
   public void onAnimationEnd(Drawable drawable) {
      this.handler.post(new AnimationRestartRunnable(this));
   }
}
