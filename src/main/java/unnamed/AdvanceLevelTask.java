package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.LetterRevealGame.LetterRevealGame;

/**
 * After a letter-reveal word is celebrated (currentIndex already points past it): builds the next
 * word of the game, or opens the end screen when there is none.
 */
public class AdvanceLevelTask implements Runnable {
    public final LetterRevealGame game;

    public AdvanceLevelTask(LetterRevealGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(game)) {
            return;
        }
        if (game.currentIndex < game.gameJson.length()) {
            game.populateLevel();
        } else {
            LetterRevealGame.showEndScreen(game);
        }
    }
}
