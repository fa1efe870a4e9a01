/*
 * Ends JewelFlyOutListener's 90 ms spin: the jewel image is hidden and its fill-after animation
 * cleared, then the game shows the second sparkle inside the fly-out's frame layout.
 */
package com.SyleNex.helloenglish.practice.JewelGame;

import android.view.View;
import android.view.animation.Animation;

public class HideAndSparkleListener implements Animation.AnimationListener {
    /**
     * Supplies the view to hide, the game, and the layout the sparkle is drawn in.
     */
    public final JewelFlyOutListener flyOut;

    public HideAndSparkleListener(final JewelFlyOutListener flyOut) {
        this.flyOut = flyOut;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // The sparkle is then requested with no delay.
        this.flyOut.view.setVisibility(View.GONE);
        this.flyOut.view.clearAnimation();
        this.flyOut.jewelGame.showSparkle2ForLesson(0L, this.flyOut.layout);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }
}
