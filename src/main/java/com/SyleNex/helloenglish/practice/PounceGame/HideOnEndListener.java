/*
 * Hides the layout held by a MoveFadeAnimation by setting it to GONE when the animation this
 * listener is attached to ends.
 */
package com.SyleNex.helloenglish.practice.PounceGame;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class HideOnEndListener extends CAAnimationListener {

    public final MoveFadeAnimation outer;

    public HideOnEndListener(MoveFadeAnimation moveFadeAnimation) {
        outer = moveFadeAnimation;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE drops the layout from measurement as well as drawing, so it no longer takes up
        // space.
        outer.layout.setVisibility(View.GONE);
    }
}
