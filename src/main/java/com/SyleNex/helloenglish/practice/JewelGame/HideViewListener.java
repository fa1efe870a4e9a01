/*
 * Hides the container that JewelFadeListener was given once that listener's move-and-fade set
 * ends; only the end callback is overridden.
 */
package com.SyleNex.helloenglish.practice.JewelGame;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class HideViewListener extends CAAnimationListener {
    public final JewelFadeListener fade;

    public HideViewListener(final JewelFadeListener fade) {
        this.fade = fade;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        this.fade.layout.setVisibility(View.GONE);
    }
}
