/*
 * On click, tells the slide's message listener that the level is complete, but only while the
 * slide fragment is added, so taps after it is detached do nothing.
 */
package unnamed;

import android.view.View;

import com.SyleNex.lessons.slides.base.StartQuizEndSlide;

public class LevelCompleteClickListener implements View.OnClickListener {
    public final StartQuizEndSlide slide;

    public LevelCompleteClickListener(StartQuizEndSlide slide) {
        this.slide = slide;
    }

    @Override
    public void onClick(View v) {
        if (!slide.isAdded()) {
            return;
        }

        slide.mSlideMessageListener.levelCompleted();
    }
}
