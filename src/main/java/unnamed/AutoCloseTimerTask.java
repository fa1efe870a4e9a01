package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.StoryGame.StoryGame;
import com.helloenglish.kids.R;

import java.util.TimerTask;

/**
 * Fires 10 s after the story's end screen shows without a button being used: the story closes
 * itself.
 */
public class AutoCloseTimerTask extends TimerTask {
    public final StoryGame game;

    public AutoCloseTimerTask(StoryGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        // The timer thread cannot finish the activity's views itself.
        game.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CAUtility.isActivityDestroyed(game)) {
                    return;
                }
                game.finish();
                game.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
    }
}
