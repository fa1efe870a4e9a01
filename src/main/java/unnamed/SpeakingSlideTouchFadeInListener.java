/*
 * Animation listener whose end handler only calls the base CAAnimationListener's handler, adding
 * no behavior; the speaking slide passed to its constructor is ignored.
 */
package unnamed;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.lessons.slides.base.SpeakingSlide;

public class SpeakingSlideTouchFadeInListener extends CAAnimationListener {
    public SpeakingSlideTouchFadeInListener(SpeakingSlide speakingSlide) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
    }
}
