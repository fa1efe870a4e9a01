/*
 * Starts a chain of three more translations on one view once its first animation ends. Each later
 * listener reads the screen, index and view held here through its back-reference, and the final
 * listener passes them to animateCircle.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.views.TranslateAnim;

public class SlideInAnimationListener extends CAAnimationListener {

    public final int index;
    public final View view;
    public final InitialScreenForInternational screen;

    public SlideInAnimationListener(InitialScreenForInternational screen, int index, View view) {
        this.screen = screen;
        this.index = index;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        TranslateAnimation slide = new TranslateAnim(40, 80, -40, 0);
        // Index 3 gives 2000 + 300 = 2300 ms, so views with a higher index move more slowly.
        slide.setDuration(2000 + index * 100);
        slide.setFillAfter(true);
        slide.setAnimationListener(new FirstSlideAnimationListener(this));
        view.startAnimation(slide);
    }
}
