/*
 * Timer task that ends the endless game on the UI thread. It stops all sounds and flags the intent
 * as a phonics game when the word list holds strings. It then opens the end-of-game quiz with the
 * word list and any limit taken from the intent. It does nothing if the intent has no extras or
 * the activity is destroyed.
 */
package unnamed;

import android.os.Bundle;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.EndlessGame.EndlessGame;

import java.util.TimerTask;

import org.json.JSONException;

/**
 * TimerTask class for Endless game.
 *
 */
public class EndlessGameEndTask extends TimerTask {
    public final EndlessGame game;

    public EndlessGameEndTask(EndlessGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        game.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (game.getIntent().getExtras() != null && !CAUtility.isActivityDestroyed(game)) {
                    game.keepSoundPlaying = true;
                    NewMainActivity.stopAllSound();

                    try {
                        // Only the first element's type is checked. An empty list makes get(0)
                        // throw, which is caught, so the quiz still starts without the phonics
                        // flag.
                        if (game.wordList.get(0) instanceof String) {
                            // Key found which is string, so this is a phonics endless game
                            Bundle bundle = game.getIntent().getExtras();
                            // The changed bundle is put back into the intent so the flag travels
                            // with it.
                            bundle.putBoolean("isPhonic", true);
                            game.getIntent().putExtras(bundle);
                            game.setIntent(game.getIntent());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // When "limit" is present, "limitcount" is forwarded too and reads as 0 if
                    // missing. Without "limit", both are passed as -1.
                    if (game.getIntent().getExtras().containsKey("limit")) {
                        NewMainActivity.startGameEndQuiz(game, game.wordList.toString(), false, game.getIntent().getExtras().getInt("limit"), game.getIntent().getExtras().getInt("limitcount"), false, null);
                    } else {
                        NewMainActivity.startGameEndQuiz(game, game.wordList.toString(), false, -1, -1, false, null);
                    }
                }
            }
        });
    }

}
