/*
 * When its animation ends, hides the button container of the given SlideOutAnimation with GONE, so
 * the container no longer takes layout space.
 */
package com.SyleNex.practice.speaknlearn;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class HideOnEndListener extends CAAnimationListener {
    public final SlideOutAnimation slideOut;

    public HideOnEndListener(SlideOutAnimation slideOut) {
        this.slideOut = slideOut;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.slideOut.buttonContainer.setVisibility(View.GONE);
    }
}
