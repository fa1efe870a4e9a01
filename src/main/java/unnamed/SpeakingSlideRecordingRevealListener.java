/*
 * Makes the speaking slide's recording container visible as soon as the watched animation starts,
 * so it is visible for the whole animation rather than appearing only at its end.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.lessons.slides.base.SpeakingSlide;

public class SpeakingSlideRecordingRevealListener extends CAAnimationListener {

    public final SpeakingSlide slide;

    public SpeakingSlideRecordingRevealListener(SpeakingSlide slide) {
        this.slide = slide;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        super.onAnimationStart(animation);

        slide.recordingLayoutContainer.setVisibility(View.VISIBLE);
    }
}
