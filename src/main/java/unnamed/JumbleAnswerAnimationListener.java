/*
 * Animation listener for one answer view of a jumble slide. The view is made visible as its
 * animation starts. When the animation ends, it is reset and cleared from the view. If the slide's
 * answer begins with this view's text, ignoring case, the view becomes the slide's mBlinkingView.
 * Unless mBlinkPref is 1, blinkRunnable is then posted to run after one second.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.JumbleSlide;

public class JumbleAnswerAnimationListener extends CAAnimationListener {

    public final String answer;

    /**
     * view should be animated
     */
    public final View view;

    public final JumbleSlide slide;

    public JumbleAnswerAnimationListener(JumbleSlide jumbleSlide, View view, String answer) {
        this.slide = jumbleSlide;
        this.view = view;
        this.answer = answer;
    }

    @Override
    public void onAnimationEnd(Animation _animation) {
        super.onAnimationEnd(_animation);
        _animation.reset();
        this.view.clearAnimation();
        // Example: slide answer "Apple" matches view text "ap" but not "pl".
        if (this.slide.answer.toLowerCase().startsWith(this.answer.toLowerCase())) {
            this.slide.mBlinkingView = this.view;
            if (this.slide.mBlinkPref != 1) {
                try {
                    this.slide.handler.postDelayed(this.slide.blinkRunnable, 1000);
                } catch (Exception ex) {
                    CAUtility.printStackTrace(ex);
                }
            }
        }
    }

    @Override
    public void onAnimationStart(Animation _animation) {
        this.view.setVisibility(View.VISIBLE);
        super.onAnimationStart(_animation);
    }
}
