/*
 * Click listener that does nothing when clicked and ignores the slide passed to its constructor.
 */
package unnamed;

import android.view.View;

import com.SyleNex.lessons.slides.base.SpeakingSlide;

public class SpeakingSlideResultLayoutClickListener implements View.OnClickListener {


    public SpeakingSlideResultLayoutClickListener(SpeakingSlide slide) {
    }

    @Override
    public void onClick(View view) {

    }
}
