/*
 * After an animation ends, shows the FrogGame options container. The base end handling runs first,
 * and then the container's animation is cleared and the container is made visible.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.FrogGame.FrogGame;

public class ClearAnimationListener extends CAAnimationListener {
    public final FrogGame game;

    public ClearAnimationListener(FrogGame game) {
        this.game = game;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);

        game.optionsContainer.clearAnimation();
        game.optionsContainer.setVisibility(View.VISIBLE);
    }
}
