package unnamed;

import android.view.animation.Animation;
import android.widget.Button;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CoinsAnimationLesson;

/**
 * Starts the replay button's blink again when it ends, so the button keeps blinking.
 */
public class ReplayButtonBlinkListener extends CAAnimationListener {

    public final CoinsAnimationLesson lesson;
    public final Button button;

    public ReplayButtonBlinkListener(CoinsAnimationLesson lesson, Button button) {
        super();
        this.lesson = lesson;
        this.button = button;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        CoinsAnimationLesson.animateReplayButton(lesson, button);
    }
}
