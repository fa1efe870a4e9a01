package unnamed;

import android.view.animation.Animation;
import android.widget.Button;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CoinsAnimation;

/**
 * The field animation is the CoinsAnimation, not the Animation that ends.
 */
public class ContinueButtonBlinkListener extends CAAnimationListener {

    public final CoinsAnimation animation;

    public final Button button;

    public ContinueButtonBlinkListener(CoinsAnimation animation, Button button) {
        this.animation = animation;
        this.button = button;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        CoinsAnimation.animateContinueButton(this.animation, this.button);
    }
}
