package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.TapOnWord.TapOnWordGame;

/**
 * Shows the tap-on-word game's current question, unless the game has closed meanwhile.
 */
public class ShowQuestionRunnable implements Runnable {
    public final TapOnWordGame game;

    public ShowQuestionRunnable(TapOnWordGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(game)) {
            return;
        }
        TapOnWordGame.showQuestion(game);
    }
}
