package unnamed;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.SkateBoardGame.SkateBoardGame;

/**
 * End of Ki's ride to the right picture (currentIndex already moved on): the next round comes
 * in, or after the last round the end screen shows.
 */
public class CorrectAnswerAnimationListener extends CAAnimationListener {
    public final SkateBoardGame game;

    public CorrectAnswerAnimationListener(SkateBoardGame game) {
        this.game = game;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (CAUtility.isActivityDestroyed(game)) {
            return;
        }
        if (game.assets != null && game.currentIndex < game.assets.length()) {
            game.advanceRound();
        } else {
            game.showEndScreen();
        }
    }
}
