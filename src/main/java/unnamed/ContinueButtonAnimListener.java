package unnamed;

import android.view.animation.Animation;
import android.widget.Button;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CoinsAnimationLesson;

/**
 * Starts the continue button's blink again when it ends, so the button keeps blinking.
 */
public class ContinueButtonAnimListener extends CAAnimationListener {
    public final CoinsAnimationLesson lesson;
    public final Button button;

    public ContinueButtonAnimListener(CoinsAnimationLesson lesson, Button button) {
        this.lesson = lesson;
        this.button = button;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        CoinsAnimationLesson.animateContinueButton(lesson, button);
    }
}
