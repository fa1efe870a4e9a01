package unnamed;

import android.view.View;

import com.SyleNex.lessons.slides.base.SpeakingSlide;

/**
 * "Try again" on the speaking slide's result panel: moves the result away so the learner can
 * record once more.
 */
public class TryAgainClickListener implements View.OnClickListener {
    public final SpeakingSlide slide;

    public TryAgainClickListener(SpeakingSlide slide) {
        this.slide = slide;
    }

    @Override
    public void onClick(View view) {
        slide.animateResultsOut();
    }
}
