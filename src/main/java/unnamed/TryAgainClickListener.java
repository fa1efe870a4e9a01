package unnamed;

import android.app.Activity;
import android.view.View;

import com.SyleNex.lessons.slides.base.SpeakingSlide;

/**
 * "Try again" on the speaking slide's result panel: moves the result away so the learner can
 * record once more. On a game screen it starts the game again.
 */
public class TryAgainClickListener implements View.OnClickListener {
    public final SpeakingSlide slide;
    public final Activity activity;

    public TryAgainClickListener(SpeakingSlide slide) {
        this.slide = slide;
        this.activity = null;
    }

    public TryAgainClickListener(Activity activity) {
        this.slide = null;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (slide != null) {
            slide.animateResultsOut();
        } else {
            activity.recreate();
        }
    }
}
