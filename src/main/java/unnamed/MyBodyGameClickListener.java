/*
 * Click handler that ends the body game and opens the end-of-game quiz. It cancels the end timer,
 * and only when the launching intent has extras does it build a JSON array of word and type
 * entries from the game's assets. It then starts the quiz through NewMainActivity, adding a save
 * path when the game is downloaded.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.PictureIdentification.MyBodyGame;
import com.SyleNex.helloenglish.practice.quiz.GameEndQuiz;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBodyGameClickListener implements View.OnClickListener {
    public final MyBodyGame game;

    public MyBodyGameClickListener(MyBodyGame myBodyGame) {
        this.game = myBodyGame;
    }

    @Override
    public void onClick(View view) {
        this.game.endTimer.cancel();
        if (this.game.getIntent().getExtras() != null) {
            this.game.keepSoundOnStop = true;
            NewMainActivity.stopAllSound();
            try {
                JSONArray quizWords = new JSONArray();
                for (int i = 0; i < this.game.assets.length(); i++) {
                    if (!this.game.assets.getJSONObject(i).getString("word").contains("background")) {
                        JSONObject quizWord = new JSONObject();
                        // The image prefix is removed from the word and surrounding spaces are
                        // trimmed; assets whose word contains "background" are skipped.
                        quizWord.put("word", this.game.assets.getJSONObject(i).getString("word").replace(this.game.imagePrefix, "").trim());
                        quizWord.put("type", this.game.assets.getJSONObject(i).getString("type"));
                        quizWords.put(quizWord);
                    }
                    // Checked after every asset, so the list stops growing once it holds
                    // GameEndQuiz.OBJECT_GAME_LIMIT entries.
                    if (quizWords.length() >= GameEndQuiz.OBJECT_GAME_LIMIT) {
                        break;
                    }
                }
                Bundle bundle = new Bundle();
                try {
                    if (this.game.gameJson.has("download") && this.game.gameJson.getBoolean("download")) {
                        // The save path is files directory + GAME_SAVE_PATH + lowercased kid level
                        // + "/" + level number + "/"; if reading the JSON fails, only this path is
                        // left out and the quiz still starts.
                        bundle.putString("savePath", this.game.getFilesDir() + this.game.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(this.game.getApplicationContext()).toLowerCase() + "/" + this.game.levelNumber + "/");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NewMainActivity.startGameEndQuiz(this.game, quizWords.toString(), false, -1, -1, false, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
