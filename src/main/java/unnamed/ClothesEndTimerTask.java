package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.DragAndDrop.ClothesGame;
import com.helloenglish.kids.R;

import java.util.TimerTask;

/**
 * Runs 10 s after the clothes game's end screen appears: opens the task after this one on the
 * home screen's list, or only closes the game when it was not opened from that list.
 */
public class ClothesEndTimerTask extends TimerTask {
    public final ClothesGame game;

    public ClothesEndTimerTask(ClothesGame game) {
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
                game.keepSoundOnStop = true;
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
