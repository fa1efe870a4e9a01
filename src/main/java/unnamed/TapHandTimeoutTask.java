package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.DragAndDrop.FeedAnimalGame;

import java.util.TimerTask;

/**
 * Runs 10 s after the feed-the-animal end screen appears, while its tap hand points at the next
 * button: moves on as that button does (FeedAnimalExitListener).
 */
public class TapHandTimeoutTask extends TimerTask {
    public final FeedAnimalGame game;

    public TapHandTimeoutTask(FeedAnimalGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        // TimerTask runs on the timer thread, so the navigation is posted to the UI thread.
        game.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!CAUtility.isActivityDestroyed(game)) {
                    new FeedAnimalExitListener(game).onClick(null);
                }
            }
        });
    }
}
