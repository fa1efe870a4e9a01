/*
 * Animation listener that, when a tile's slide-back-and-fade set ends, hides the whole layout held
 * by the TileSlideListener that created it by setting it to GONE.
 */
package com.SyleNex.helloenglish.practice.TransportGame;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class FadeOutListener extends CAAnimationListener {
    public final TileSlideListener slideListener;

    public FadeOutListener(TileSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.slideListener.itemLayout.setVisibility(View.GONE);
    }
}
