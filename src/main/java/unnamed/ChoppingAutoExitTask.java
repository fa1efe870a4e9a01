package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.DragAndDrop.ChoppingGame;
import com.helloenglish.kids.R;

import java.util.TimerTask;

/**
 * Runs 10 s after the chopping game's end screen appears: opens the task after this one on the
 * home screen's list, or only closes the game when it was not opened from that list.
 */
public class ChoppingAutoExitTask extends TimerTask {
    public final ChoppingGame game;

    public ChoppingAutoExitTask(ChoppingGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        // TimerTask runs on the timer thread, so the navigation is posted to the UI thread.
        game.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (game.getIntent().getExtras() == null || CAUtility.isActivityDestroyed(game)) {
                    return;
                }
                game.keepBackgroundSound = true;
                NewMainActivity.stopAllSound();
                if (game.getIntent().getExtras().containsKey("mainActivityPosition")) {
                    NewMainActivity.startActivity(game, game.getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                    game.finish();
                } else {
                    game.finish();
                    game.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                }
            }
        });
    }
}
