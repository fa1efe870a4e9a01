/*
 * Next-button handler for the video game: it cancels the end timer, then, when launch extras
 * exist, stops all sound and either starts an end-of-game quiz built from the game word list or
 * moves on to the next main-activity position and finishes.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.Video.VideoGame;
import com.SyleNex.helloenglish.practice.quiz.GameEndQuiz;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoGameNextListener implements View.OnClickListener {
    public final VideoGame video;


    public VideoGameNextListener(VideoGame video) {
        this.video = video;

    }

    @Override
    public void onClick(View v) {
        video.endTimer.cancel();
        if (video.getIntent().getExtras() != null) {
            NewMainActivity.stopAllSound();
            JSONObject completeDataJson = new JSONObject();
            if (video.getIntent().getExtras().containsKey("completeData")) {
                // A parse failure leaves completeDataJson empty, which takes the next-position
                // branch below.
                try {
                    completeDataJson = new JSONObject(video.getIntent().getExtras().getString("completeData"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (completeDataJson.has("game_word_list")) {
                try {
                    JSONArray gameWordListArray = completeDataJson.getJSONArray("game_word_list");
                    if (gameWordListArray.length() == 0) {
                        // Bundle.getInt returns 0 when mainActivityPosition is absent, so the
                        // target is then position 1.
                        NewMainActivity.startActivity(video, video.getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                        video.finish();
                        return;
                    }
                    JSONArray selectedWordsList = new JSONArray();
                    int index = 0;
                    // Keeps trimmed entries not containing background, stopping once
                    // OBJECT_GAME_LIMIT are kept; e.g. [cat, background1, " dog "] with a limit of
                    // 2 gives [cat, dog].
                    while (index < gameWordListArray.length()) {
                        if (!gameWordListArray.getString(index).contains("background")) {
                            selectedWordsList.put(gameWordListArray.getString(index).trim());
                        }
                        if (selectedWordsList.length() >= GameEndQuiz.OBJECT_GAME_LIMIT)
                            break;
                        index++;
                    }
                    Bundle extras = new Bundle();
                    try {
                        // savePath is added only when the game JSON sets download to true; it
                        // joins the files directory, GAME_SAVE_PATH, the lowercased kid level and
                        // the task id, with a slash after the level and after the id.
                        if (video.gameJson.has("download") && video.gameJson.getBoolean("download")) {
                            extras.putString("savePath", video.getFilesDir() + video.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(video.getApplicationContext()).toLowerCase() + "/" + video.taskId + "/");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Unlike the other branches, this path starts the quiz without finishing the
                    // video activity here.
                    NewMainActivity.startGameEndQuiz(video, selectedWordsList.toString(),
                            false, -1, -1, true, extras);
                } catch (JSONException e2) {
                    // Any JSON error while reading the list falls back to the next position, as
                    // when the list is empty.
                    e2.printStackTrace();
                    NewMainActivity.startActivity(video, video.getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                    video.finish();
                }
            } else {
                NewMainActivity.startActivity(video, video.getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                video.finish();
            }
        }

    }
}
