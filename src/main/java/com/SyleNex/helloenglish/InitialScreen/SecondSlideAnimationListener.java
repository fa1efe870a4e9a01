/*
 * Third link in the slide chain. After FirstSlideAnimationListener's translation ends, it starts
 * one more TranslateAnim on the same view, keeps the view at its end position, and hands control
 * to FinalSlideAnimationEndListener.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.views.TranslateAnim;

public class SecondSlideAnimationListener extends CAAnimationListener {

    public final FirstSlideAnimationListener first;

    public SecondSlideAnimationListener(FirstSlideAnimationListener first) {
        this.first = first;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        TranslateAnimation slide = new TranslateAnim(40, 0, 40, 0);
        // Index 3 gives 2000 + 150 = 2150 ms.
        slide.setDuration(2000 + first.slide.index * 50);
        slide.setFillAfter(true);
        slide.setAnimationListener(new FinalSlideAnimationEndListener(this));
        first.slide.view.startAnimation(slide);
    }
}
