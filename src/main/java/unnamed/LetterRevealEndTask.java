/*
 * Runs on a timer thread and, on the UI thread, moves a finished letter-reveal game into its end
 * quiz. It stops all sound and gathers the words to quiz into a JSON array. It builds an extras
 * bundle that may carry a save path, then calls startGameEndQuiz with or without a question limit
 * taken from the launch extras.
 */
package unnamed;

import android.os.Bundle;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.LetterRevealGame.LetterRevealGame;

import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class LetterRevealEndTask extends TimerTask {
    public final LetterRevealGame game;

    public LetterRevealEndTask(LetterRevealGame letterRevealGame) {
        super();
        this.game = letterRevealGame;
    }

    @Override
    public void run() {
        this.game.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing if there are no launch extras or the activity has already been
                // destroyed.
                if (LetterRevealEndTask.this.game.getIntent().getExtras() != null && !CAUtility.isActivityDestroyed(LetterRevealEndTask.this.game)) {
                    LetterRevealEndTask.this.game.isSoundSuppressed = true;
                    NewMainActivity.stopAllSound();
                    JSONArray toSend = new JSONArray();
                    int i;
                    // Each gameJson element contributes its "main_object". When gameJson is empty,
                    // only the current object is sent, so the quiz always gets at least one entry.
                    if (LetterRevealEndTask.this.game.gameJson.length() > 0) {
                        for (i = 0; i < LetterRevealEndTask.this.game.gameJson.length(); i++) {
                            // A bad element is logged and skipped, so the array can be shorter
                            // than gameJson.
                            try {
                                toSend.put(LetterRevealEndTask.this.game.gameJson.getJSONObject(i).getJSONObject("main_object"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        toSend.put(LetterRevealEndTask.this.game.currentObject);
                    }
                    Bundle extras = new Bundle();
                    try {
                        // Adds savePath only when game_json has download set to true. The path is
                        // filesDir + GAME_SAVE_PATH + lowercased kid level + "/" + levelNumber +
                        // "/"; for example, level "Beginner" and levelNumber 2 give
                        // ".../beginner/2/". If game_json is missing, the exception is logged and
                        // the extras stay empty.
                        if (LetterRevealEndTask.this.game.completeData.getJSONObject("game_json").has("download") && LetterRevealEndTask.this.game.completeData.getJSONObject("game_json").getBoolean("download")) {
                            extras.putString("savePath", LetterRevealEndTask.this.game.getFilesDir() + LetterRevealEndTask.this.game.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(LetterRevealEndTask.this.game.getApplicationContext()).toLowerCase() + "/" + LetterRevealEndTask.this.game.levelNumber + "/");
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    // If a limit was passed, both limit and limitcount are forwarded, and
                    // Bundle.getInt returns 0 for a missing limitcount. Otherwise -1, -1 is
                    // passed.
                    if (LetterRevealEndTask.this.game.getIntent().getExtras().containsKey("limit")) {
                        NewMainActivity.startGameEndQuiz(LetterRevealEndTask.this.game, toSend.toString(), LetterRevealEndTask.this.game.isRevision, LetterRevealEndTask.this.game.getIntent().getExtras().getInt("limit"), LetterRevealEndTask.this.game.getIntent().getExtras().getInt("limitcount"), false, extras);
                    } else {
                        NewMainActivity.startGameEndQuiz(LetterRevealEndTask.this.game, toSend.toString(), LetterRevealEndTask.this.game.isRevision, -1, -1, false, extras);
                    }
                }
            }
        });
    }
}
