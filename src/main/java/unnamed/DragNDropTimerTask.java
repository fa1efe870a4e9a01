/*
 * Timer task that ends a drag-and-drop game by opening the end-of-game quiz. The timer thread only
 * posts work to the game's UI thread. That work runs only if the activity still has intent extras
 * and is not destroyed. It then sets keepSoundOnStop, stops all sounds, and collects sample words
 * from the game's question images to pass to startGameEndQuiz.
 */
package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGame;
import com.SyleNex.helloenglish.practice.quiz.GameEndQuiz;

import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class DragNDropTimerTask extends TimerTask {

    public final DragNDropGame game;

    public DragNDropTimerTask(DragNDropGame dragNDropGame) {
        game = dragNDropGame;
    }

    @Override
    public void run() {
        game.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (game.getIntent().getExtras() != null && !CAUtility.isActivityDestroyed(game)) {
                    game.keepSoundOnStop = true;
                    NewMainActivity.stopAllSound();
                    try {
                        JSONArray sampleWords = new JSONArray();
                        for (int j = 0; j < game.questions.length(); j++) {
                            // Images containing "background" are skipped, and the rest lose the
                            // game's prefix and outer spaces: with prefix "img_", "img_cat "
                            // becomes "cat".
                            if (!game.questions.getJSONObject(j).getString("image").contains("background")) {
                                sampleWords.put(game.questions.getJSONObject(j).getString("image").replace(game.imagePrefix, "").trim());
                            }
                            // Checked after each question, so at most OBJECT_GAME_LIMIT words are
                            // collected.
                            if (sampleWords.length() >= GameEndQuiz.OBJECT_GAME_LIMIT) {
                                break;
                            }
                        }
                        NewMainActivity.startGameEndQuiz(game, sampleWords.toString(), false, -1, -1, true, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
