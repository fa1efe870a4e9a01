/*
 * Removes the slid layout once its slide-and-fade set ends; GONE, unlike INVISIBLE, also frees its
 * space in the parent.
 */
package com.SyleNex.helloenglish.practice.EggCrackingGame;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class HideViewListener extends CAAnimationListener {
    public final SlideFadeListener slideFadeListener;

    public HideViewListener(SlideFadeListener slideFadeListener) {
        this.slideFadeListener = slideFadeListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        slideFadeListener.layout.setVisibility(View.GONE);
    }
}
