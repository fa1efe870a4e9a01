package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.SandWichGame.SandwichGame;

import java.util.TimerTask;

/**
 * Repeating reminder while a sandwich slot waits for its tile (first after 5 s, then every 18 s):
 * the question audio plays again.
 */
public class SwipeHintTimerTask extends TimerTask {
    public final SandwichGame game;

    public SwipeHintTimerTask(SandwichGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        // The timer thread cannot touch the players' views.
        game.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CAUtility.isActivityDestroyed(game)) {
                    return;
                }
                SandwichGame.replayQuestionAudio(game);
            }
        });
    }
}
