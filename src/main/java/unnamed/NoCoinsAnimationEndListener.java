package unnamed;

import android.view.animation.Animation;
import android.widget.Button;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CoinsAnimation;

/**
 * Starts the blink of the continue button of a game without coins again when it ends, so the
 * button keeps blinking.
 */
public class NoCoinsAnimationEndListener extends CAAnimationListener {
    public final CoinsAnimation coinsAnimation;
    public final Button button;

    public NoCoinsAnimationEndListener(CoinsAnimation coinsAnimation, Button button) {
        this.coinsAnimation = coinsAnimation;
        this.button = button;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        CoinsAnimation.animateContinueButtonWithoutCoins(coinsAnimation, button);
    }
}
