package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.HatGame.HatGame;

/**
 * Posted when the hat game moves to its next word: pulls the word's animal out of the hat.
 */
public class RevealDelayRunnable implements Runnable {
    public final HatGame game;

    public RevealDelayRunnable(HatGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(game)) {
            return;
        }
        HatGame.triggerReveal(game);
    }
}
