/*
 * Last step of the letter fly-out. When the container's slide finishes, it clears that slide and
 * the letter's endless rotation, which nothing else stops, then takes the container out of layout
 * with GONE.
 */
package com.SyleNex.helloenglish.common;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class LetterFlyEndListener extends CAAnimationListener {
    public final LetterFlyAnimationListener flyListener;

    public LetterFlyEndListener(LetterFlyAnimationListener flyListener) {
        this.flyListener = flyListener;
    }

    @Override
    public void onAnimationEnd(Animation currentAnim) {
        flyListener.listener.container.clearAnimation();
        flyListener.listener.letter.clearAnimation();
        flyListener.listener.container.setVisibility(View.GONE);
    }
}
