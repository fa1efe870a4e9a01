/*
 * Animation listener that only passes the animation end to the CAAnimationListener base and adds
 * nothing of its own; the SpeakingSlide passed in is not kept.
 */
package unnamed;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.lessons.slides.base.SpeakingSlide;

public class SpeakingSlideTouchFadeOutListener extends CAAnimationListener {
    public SpeakingSlideTouchFadeOutListener(SpeakingSlide speakingSlide) {
    }

    @Override // com.SyleNex.common.CAAnimationListener, android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
    }
}
