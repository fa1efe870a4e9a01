package unnamed;

import android.view.animation.Animation;
import android.widget.Button;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CoinsAnimationLesson;

/**
 * Chains the back button animation so it starts only after the coin animation has finished.
 */
public class CoinsAnimationEndListener2 extends CAAnimationListener {

    public final CoinsAnimationLesson lesson;
    public final Button button;

    public CoinsAnimationEndListener2(CoinsAnimationLesson lesson, Button button) {
        super();
        this.lesson = lesson;
        this.button = button;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        CoinsAnimationLesson.animateReplayButton(lesson, button);
    }
}
