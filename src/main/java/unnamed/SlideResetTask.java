/*
 * Timer task that empties the slide's optionViews and sets optionClicked back to false when it
 * fires.
 */
package unnamed;

import com.SyleNex.lessons.slides.base.SuccinctSlide;

import java.util.TimerTask;

public class SlideResetTask extends TimerTask {
    public final SuccinctSlide slide;

    public SlideResetTask(SuccinctSlide slide) {
        this.slide = slide;
    }

    @Override
    public void run() {
        slide.optionViews.clear();
        slide.optionClicked = false;
    }
}
