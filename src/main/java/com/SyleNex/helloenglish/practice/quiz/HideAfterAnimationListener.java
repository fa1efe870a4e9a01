/*
 * Animation listener that sets the layout held by its owning FlyAwayAnimationListener to GONE once
 * the watched animation ends. This closes the fly-back sequence.
 */
package com.SyleNex.helloenglish.practice.quiz;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

/**
 * Hides the owner's layout once the image's fly-back animation has finished.
 */
public class HideAfterAnimationListener extends CAAnimationListener {
    public final FlyAwayAnimationListener owner;
    
    public HideAfterAnimationListener(FlyAwayAnimationListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
            this.owner.layout.setVisibility(View.GONE);
    }
}
