package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.BasketballGame.BasketBallGame;

/**
 * Starts the basketball game once its content is in place: loads the first question.
 */
public class StartGameRunnable implements Runnable {
    public final BasketBallGame game;

    public StartGameRunnable(BasketBallGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        // The delayed start may land after the activity is gone.
        if (CAUtility.isActivityDestroyed(game)) {
            return;
        }
        BasketBallGame.showQuestion(game);
    }
}
