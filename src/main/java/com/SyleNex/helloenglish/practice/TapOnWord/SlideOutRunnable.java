/*
 * Runs one second after a correct answer, when currentIndex already points past the answered
 * question. Past the last entry it shows the end screen. Otherwise it slides the first picture
 * left and the second right, each by the screen width times 0.6, over 500 ms. Only the first slide
 * has a listener, so SlideOutEndListener brings in the next question once.
 */
package com.SyleNex.helloenglish.practice.TapOnWord;

import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.views.TranslateAnim;

public class SlideOutRunnable implements Runnable {
    public final TwoImageOptionGame game;

    @Override
    public void run() {
        // nothing to animate once the activity is gone
        if (CAUtility.isActivityDestroyed(game)) {
            return;
        } else {
            if (game.currentIndex >= game.assets.length()) {
                game.showEndScreen();
            } else {
                // slide the first option out to the left and the second one out to the right
                float xTo = -(game.density * game.screenWidthDp * 1.2f / 2.0f);

                // xTo above is 0.6 of the screen width in pixels and negative: 640 dp at density 2
                // gives -(2 * 640 * 1.2 / 2) = -768. yFrom1, which is 0, also serves as the x
                // start.
                float yFrom1 = 0;
                float yTo1 = 0;
                //TranslateAnim instanceof TranslateAnimation
                TranslateAnimation translateAnimation = new TranslateAnim(yFrom1,
                        xTo, yFrom1, yTo1);
                translateAnimation.setDuration(500);
                translateAnimation.setInterpolator(new LinearInterpolator());
	             
	             // The listener sits on the first image's animation only, because both slides
	             // share the same 500 ms and one callback is enough to swap in the next pair.
	             SlideOutEndListener listener= new SlideOutEndListener(this);
                translateAnimation.setAnimationListener(listener);
                game.firstOptionImage.startAnimation(translateAnimation);


                // The same distance, now positive, sends the second picture off to the right.
                xTo = game.density * game.screenWidthDp * 1.2f / 2.0f;

                TranslateAnimation translateAnimation2 = new TranslateAnim(yFrom1, xTo
                        , yFrom1, yTo1);
                translateAnimation2.setDuration(500);
                translateAnimation2.setInterpolator(new LinearInterpolator());

                game.secondOptionImage.startAnimation(translateAnimation2);

            }
        }
    }

    public SlideOutRunnable(TwoImageOptionGame inG) {
        this.game = inG;
    }

}
