/*
 * Ends a star's return-and-fade by setting the celebration layout to GONE, reaching that layout
 * through the CelebrationFadeListener it was built with.
 */
package com.SyleNex.helloenglish.practice.TapOnWord;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class HideViewListener extends CAAnimationListener {
    @Override
    public void onAnimationEnd(Animation animation) {
        this.celebration.layout.setVisibility( View.GONE);
    }

    public final CelebrationFadeListener celebration;

    public HideViewListener(CelebrationFadeListener celebration) {
        this.celebration = celebration;
    }
}
