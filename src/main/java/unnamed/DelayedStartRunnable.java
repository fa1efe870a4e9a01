package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.TapOnWord.TwoImageOptionGame;

/**
 * Posted a second after the two-image game's questions are loaded: shows the first question,
 * unless the game has closed meanwhile.
 */
public class DelayedStartRunnable implements Runnable {
    public final TwoImageOptionGame game;

    public DelayedStartRunnable(TwoImageOptionGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(game)) {
            return;
        }
        TwoImageOptionGame.showQuestionOf(game);
    }
}
