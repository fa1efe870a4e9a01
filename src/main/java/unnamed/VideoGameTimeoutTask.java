/*
 * When the timer fires, ends a video game screen by choosing what comes next from the activity's
 * intent extras. If the game was launched with a main-activity position, it either opens the
 * end-of-game quiz with words taken from "completeData" or moves on to the next position.
 * Otherwise it simply navigates back.
 */
package unnamed;

import android.os.Bundle;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.Video.VideoGame;
import com.SyleNex.helloenglish.practice.quiz.GameEndQuiz;

import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoGameTimeoutTask extends TimerTask {

    public final VideoGame game;

    public VideoGameTimeoutTask(VideoGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        // TimerTask runs on a background timer thread, so all activity and intent work is posted
        // to the UI thread.
        game.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing if the intent carries no extras or the activity is already
                // destroyed by the time the posted work runs.
                if (game.getIntent().getExtras() == null || CAUtility.isActivityDestroyed(game)) {
                    return;
                }
                if (game.getIntent().getExtras().containsKey("mainActivityPosition")) {
                    NewMainActivity.stopAllSound();
                    JSONObject jsonObject = new JSONObject();
                    if (game.getIntent().getExtras().containsKey("completeData")) {
                        try {
                            // If parsing fails, jsonObject stays empty, so the has() check below
                            // is false and the flow moves to the next position.
                            jsonObject = new JSONObject(game.getIntent().getExtras().getString("completeData"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (jsonObject.has("game_word_list")) {
                        try {
                            JSONArray jsonArray = jsonObject.getJSONArray("game_word_list");
                            if (jsonArray.length() != 0) {
                                JSONArray updatedWords = new JSONArray();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Skips entries containing "background" and trims the rest.
                                    // The limit check runs after each entry, so copying stops as
                                    // soon as the kept list reaches OBJECT_GAME_LIMIT.
                                    if (!jsonArray.getString(i).contains("background")) {
                                        updatedWords.put(jsonArray.getString(i).trim());
                                    }
                                    if (updatedWords.length() >= GameEndQuiz.OBJECT_GAME_LIMIT) {
                                        break;
                                    }
                                }
                                Bundle bundle = new Bundle();
                                try {
                                    // savePath is added only when the game's JSON has "download"
                                    // set to true. It is built from the files directory,
                                    // GAME_SAVE_PATH, the lowercased kid level and the taskId.
                                    if (game.gameJson.has("download") && game.gameJson.getBoolean("download")) {
                                        bundle.putString("savePath", game.getFilesDir() + game.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(game.getApplicationContext()).toLowerCase() + "/" + game.taskId + "/");
                                    }
                                } catch (JSONException e){
                                    e.printStackTrace();
                                }
                                // Passes the filtered word list as a JSON array string, together
                                // with the bundle.
                                NewMainActivity.startGameEndQuiz(game, updatedWords.toString(), false, -1, -1, true, bundle);
                            } else {
                                // An empty word list skips the quiz. For example, position 4 opens
                                // position 5, and then this game closes.
                                NewMainActivity.startActivity(game, game.getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                                game.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            NewMainActivity.startActivity(game, game.getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                            game.finish();
                        }
                    } else {
                        NewMainActivity.startActivity(game, game.getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                        game.finish();
                    }
                } else {
                    // Without a main-activity position, the screen exits through normal back
                    // navigation.
                    game.onBackPressed();
                }
            }
        });
    }


}
