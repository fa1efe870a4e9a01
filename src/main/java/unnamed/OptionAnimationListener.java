/*
 * Animation listener that makes an option view visible as its animation starts, so it is first
 * seen at the animation's starting position.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.lessons.slides.base.SuccinctSlide;

/**
 * Shows a succinct slide option, hidden until its slide-in starts.
 */
public class OptionAnimationListener extends CAAnimationListener {
    public final SuccinctSlide slide;
    public final View optionView;

    public OptionAnimationListener(SuccinctSlide slide, View optionView) {
        this.slide = slide;
        this.optionView = optionView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The superclass start callback runs first, and the view is then made visible in the frame
        // the animation begins.
        super.onAnimationStart(animation);
        optionView.setVisibility(View.VISIBLE);
    }
}
