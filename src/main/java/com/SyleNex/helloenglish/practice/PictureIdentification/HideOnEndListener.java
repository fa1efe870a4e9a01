/*
 * When a glow image's move-back-and-fade set ends, hides the others layout held by the
 * FlyAndFadeListener that started it; later images only set it gone again.
 */
package com.SyleNex.helloenglish.practice.PictureIdentification;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class HideOnEndListener extends CAAnimationListener {
    public final FlyAndFadeListener flyAndFadeListener;

    public HideOnEndListener(FlyAndFadeListener flyAndFadeListener) {
        this.flyAndFadeListener = flyAndFadeListener;
    }

    @Override
    public void onAnimationEnd(Animation animation1) {
        flyAndFadeListener.others.setVisibility(View.GONE);
    }
}
