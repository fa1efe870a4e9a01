/*
 * Final step of a glow image's fly-away: when the fade-and-return set ends, it hides the layout
 * held by the listener that started that set.
 */
package com.SyleNex.helloenglish.practice.DragAndDrop;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class FlyAwayHideListener extends CAAnimationListener {
    public final FlyAwayAnimationListener flyAway;
    public FlyAwayHideListener(FlyAwayAnimationListener flyAway) {
        this.flyAway = flyAway;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        flyAway.layout.setVisibility(View.GONE);
    }
}
