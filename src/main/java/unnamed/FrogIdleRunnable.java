package unnamed;

import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.FrogGame.FrogGame;

/**
 * Posted 2 s after a right answer: the right-answer frog gives way to the idle frog again, as
 * the wrong-answer frog does after a wrong one.
 */
public class FrogIdleRunnable implements Runnable {
    public final FrogGame game;

    public FrogIdleRunnable(FrogGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(game)) {
            return;
        }
        game.frogIdle.setVisibility(View.VISIBLE);
        game.frogCorrect.setVisibility(View.GONE);
    }
}
