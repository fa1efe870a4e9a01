/*
 * Ends JewelSpinListener's spin: when that set finishes, the jewel image is cleared and hidden,
 * and the game shows the third sparkle in the spin's frame layout with no delay.
 */
package com.SyleNex.helloenglish.practice.JewelGame;

import android.view.View;
import android.view.animation.Animation;

public class HideAndSparkle3Listener implements Animation.AnimationListener {
    public final JewelSpinListener spin;

    public HideAndSparkle3Listener(final JewelSpinListener spin) {
        this.spin = spin;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // Clearing first drops the fill-after end state, so GONE applies to an unanimated view.
        this.spin.view.clearAnimation();
        this.spin.view.setVisibility(View.GONE);
        this.spin.jewelGame.showSparkle3ForLesson(0L, this.spin.layout);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }
}
