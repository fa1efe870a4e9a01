/*
 * Hides the celebration layout held by the TravelFadeListener that owns it, once the star's
 * return-and-fade animation ends.
 */
package com.SyleNex.helloenglish.practice.AeroplaneGame;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class HideOnEndListener extends CAAnimationListener{
    public final TravelFadeListener owner;

    public HideOnEndListener(TravelFadeListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.layout.setVisibility(View.GONE);
    }
}
