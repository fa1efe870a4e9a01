package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.FrogGame.FrogGame;

/**
 * End of the frog game's options moving off to the right after a question is done: the options
 * are hidden and the next question is shown.
 */
public class OptionsExitListener extends CAAnimationListener {
    public final FrogGame game;

    public OptionsExitListener(FrogGame game) {
        this.game = game;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (CAUtility.isActivityDestroyed(game)) {
            return;
        }
        game.optionsContainer.clearAnimation();
        game.optionsContainer.setVisibility(View.INVISIBLE);
        game.showNextQuestion();
    }
}
