/*
 * Hides the shared celebration layout when a FadeOutListener's combined return-and-fade animation
 * ends.
 */
package com.SyleNex.helloenglish.practice.TapOnWord;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class HideOnEndListener extends CAAnimationListener {
    public final FadeOutListener fadeOutListener;

    public HideOnEndListener(FadeOutListener fadeOutListener) {
        this.fadeOutListener = fadeOutListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Any item whose fade finishes hides the whole layout, not just its own image.
        fadeOutListener.layout.setVisibility(View.GONE);
    }
}
