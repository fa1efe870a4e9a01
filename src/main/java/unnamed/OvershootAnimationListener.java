package unnamed;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.lessons.slides.base.SpeakingSlide;

/**
 * Listener on one of the speaking slide's button animations that keeps only the base behaviour.
 */
public class OvershootAnimationListener extends CAAnimationListener {
    public final SpeakingSlide slide;

    public OvershootAnimationListener(SpeakingSlide slide) {
        this.slide = slide;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
    }
}
