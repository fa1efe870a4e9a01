package unnamed;

import android.view.View;

import com.SyleNex.lessons.slides.base.SpeakingSlide;

/**
 * Keeps no reference to the slide; clicks do nothing.
 */
public class SpeakingSlideClickListener2 implements View.OnClickListener {


    public SpeakingSlideClickListener2(SpeakingSlide slide) {
    }

    @Override
    public void onClick(View view) {

    }
}
