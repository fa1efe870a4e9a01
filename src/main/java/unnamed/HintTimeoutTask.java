package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.FrogGame.FrogGame;

import java.util.TimerTask;

/**
 * Fires 10 s after the frog game's tap hand pointed at an option (child index optionIndex of the
 * options) without an answer: the hint is shown again.
 */
public class HintTimeoutTask extends TimerTask {
    public final FrogGame game;
    public final int optionIndex;

    public HintTimeoutTask(FrogGame game, int optionIndex) {
        this.game = game;
        this.optionIndex = optionIndex;
    }

    @Override
    public void run() {
        // The timer thread cannot touch views.
        game.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CAUtility.isActivityDestroyed(game)) {
                    return;
                }
                game.showTapHandHint();
            }
        });
    }
}
