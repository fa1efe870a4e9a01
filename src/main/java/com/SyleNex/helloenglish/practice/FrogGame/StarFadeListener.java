/*
 * Attached to each star's return-and-fade set by StarFlyListener. When any star's set ends, it
 * hides the layout of that StarFlyListener, which is the celebration container shared by all the
 * stars.
 */
package com.SyleNex.helloenglish.practice.FrogGame;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

/**
 * Hides the celebration layout once a star has faded out
 */
public class StarFadeListener extends CAAnimationListener {
    public final StarFlyListener flyListener;

    public StarFadeListener(StarFlyListener flyListener) {
        this.flyListener = flyListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        flyListener.layout.setVisibility(View.GONE);
    }
}
