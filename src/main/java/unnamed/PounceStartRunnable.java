/*
 * Starts the pounce game's sounds unless the game is stopped. With asset sound on, it plays the
 * game's activity audio from index 0 under "first", or the current question's audio under "intro"
 * when that list is empty. It then starts the bubble background loop if background sound is on.
 */
package unnamed;

import android.util.Log;

import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.PounceGame.PounceGame;
import com.helloenglish.kids.R;

/**
 * Runnable class for game.
 *
 */
public class PounceStartRunnable implements Runnable {
    public final PounceGame game;

    public PounceStartRunnable(PounceGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        if (!game.isStopped) {
            if (game.isAssetSoundOn) {
                try {
                    if (game.gameData.getJSONArray("activity_audio").length() > 0) {
                        game.playCompleteArray("first", game.gameData.getJSONArray("activity_audio"), 0);
                    } else {
                        game.playCompleteArray("intro", game.questionList.getJSONObject(game.questionIndex).getJSONArray("question_audio"), 0);
                    }
                } catch (Exception e) {
                    // Any failure reading the audio data is logged and skipped, so the background
                    // sound can still start.
                    e.printStackTrace();
                    Log.i("FrogGameCrashLogs", "crashed at 202");
                }
            }

            if (game.isBackgroundSoundOn) {
                NewMainActivity.startBackgroundSound(R.raw.bg_bubble);
            }
        }
    }
}
