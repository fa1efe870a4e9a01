/*
 * Ends the slide chain started by SlideInAnimationListener. When the last translation finishes, it
 * reads the screen, view and index back through the chain's links and passes them to
 * InitialScreenForInternational.animateCircle.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class FinalSlideAnimationEndListener extends CAAnimationListener {
    public final SecondSlideAnimationListener second;

    public FinalSlideAnimationEndListener(SecondSlideAnimationListener second) {
        this.second = second;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        InitialScreenForInternational.animateCircle(second.first.slide.screen, second.first.slide.view, second.first.slide.index);
    }
}
