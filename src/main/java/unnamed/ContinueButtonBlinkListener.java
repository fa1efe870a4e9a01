package unnamed;

import android.view.animation.Animation;
import android.widget.Button;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CoinsAnimation;

/**
 * Starts the continue button's blink again when it ends, so the button keeps blinking.
 */
public class ContinueButtonBlinkListener extends CAAnimationListener {

    public final CoinsAnimation coinsAnimation;

    public final Button button;

    public ContinueButtonBlinkListener(CoinsAnimation coinsAnimation, Button button) {
        this.coinsAnimation = coinsAnimation;
        this.button = button;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        CoinsAnimation.animateContinueButton(this.coinsAnimation, this.button);
    }
}
