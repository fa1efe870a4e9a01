package unnamed;

import android.view.View;

import com.SyleNex.lessons.slides.base.SpeakingSlide;

public class SpeakingSlideClickListener implements View.OnClickListener {
    public final SpeakingSlide slide;

    public SpeakingSlideClickListener(SpeakingSlide slide) {
        this.slide = slide;
    }

    @Override
    public void onClick(View v) {
        // The continue button is disabled before the results animate out; score is then
        // reset to 0.
        slide.continueButton.setEnabled(false);
        slide.animateResultsOut();
        slide.score = 0;
    }
}
