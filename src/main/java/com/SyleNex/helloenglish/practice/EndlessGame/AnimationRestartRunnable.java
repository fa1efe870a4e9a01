/*
 * Restarts the poster's animated vector drawable when run; it is posted after each animation end
 * so the drawable keeps looping.
 */
package com.SyleNex.helloenglish.practice.EndlessGame;

public class AnimationRestartRunnable implements Runnable {

   private final AnimationEndPoster poster;

   AnimationRestartRunnable(AnimationEndPoster poster) {
        this.poster = poster;
   }

   @Override
   public void run() {
      if(poster.compat != null) {
         poster.compat.start();
      }
   }
}
