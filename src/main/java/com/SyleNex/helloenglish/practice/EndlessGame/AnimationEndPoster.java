package com.SyleNex.helloenglish.practice.EndlessGame;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

/**
 * Loops an animated vector while its view shows it: each time it ends, a restart is posted to the
 * handler, which setAnimatedImage binds to the main looper.
 */
class AnimationEndPoster extends Animatable2Compat.AnimationCallback {

   private final Handler handler;
   final AnimatedVectorDrawableCompat compat;
   private final AppCompatImageView view;

    AnimationEndPoster(EndlessGame EndlessGame, Handler handler, AnimatedVectorDrawableCompat compat, AppCompatImageView view) {
      this.handler = handler;
      this.compat = compat;
      this.view = view;
   }

   @Override
   public void onAnimationEnd(Drawable drawable) {
      // Once the view shows another image or has left the window, the loop ends.
      if (this.view.getDrawable() != this.compat || !this.view.isAttachedToWindow()) {
         this.compat.unregisterAnimationCallback(this);
         return;
      }
      this.handler.post(new AnimationRestartRunnable(this));
   }
}
