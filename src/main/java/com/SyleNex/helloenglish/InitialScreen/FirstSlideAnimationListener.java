/*
 * Second link in a chain of view translations. When the first slide ends, it starts another
 * TranslateAnim on the same view, with a duration that shrinks as the index grows, and attaches
 * SecondSlideAnimationListener to continue the chain.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.views.TranslateAnim;

public class FirstSlideAnimationListener extends CAAnimationListener {

    public final SlideInAnimationListener slide;

    public FirstSlideAnimationListener(SlideInAnimationListener slide) {
        this.slide = slide;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        TranslateAnimation slide1 = new TranslateAnim(80, 40, 0, 40);
        // For index 3 the duration is 2000 - 30 = 1970 ms.
        slide1.setDuration(2000 - slide.index * 10);
        slide1.setFillAfter(true);
        slide1.setAnimationListener(new SecondSlideAnimationListener(this));
        slide.view.startAnimation(slide1);
    }
}
