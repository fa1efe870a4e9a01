/*
 * Timer task that ends the drag-and-drop game. On the UI thread it gathers vocabulary image names
 * from the activity's level data and opens the end-of-game quiz with them. It does this only while
 * the activity still has intent extras and has not been destroyed.
 */
package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGameWithOption;
import com.SyleNex.helloenglish.practice.quiz.GameEndQuiz;

import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class DragNDropEndTask extends TimerTask {
    public final DragNDropGameWithOption activity;

    public DragNDropEndTask(DragNDropGameWithOption activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (activity.getIntent().getExtras() != null && !CAUtility.isActivityDestroyed(activity)) {
                    activity.showLayout = true;
                    NewMainActivity.stopAllSound();
                    try {
                        JSONArray vocabList = new JSONArray();
                        // The outer check stops the scan once OBJECT_GAME_LIMIT names are
                        // gathered, because the inner break only leaves the current question list.
                        // For example, with a limit of 5, three names from the first entry and two
                        // from the second end both loops.
                        for (int i = 0; i < activity.OlArray.length() && vocabList.length() < GameEndQuiz.OBJECT_GAME_LIMIT; i++) {
                            // These activity fields are overwritten on each pass, so afterwards
                            // they hold the values of the last entry scanned.
                            activity.QuestionArray = activity.OlArray.getJSONObject(i).getJSONArray("Question");
                            activity.image_prefixWithoutBg = activity.OlArray.getJSONObject(i).getString("image_prefix");
                            for (int j = 0; j < activity.QuestionArray.length(); j++) {
                                // Images whose name contains "background" are skipped. The rest
                                // have the entry's image_prefix removed and are trimmed before
                                // being added.
                                if (!activity.QuestionArray.getJSONObject(j).getString("image").contains("background"))
                                    vocabList.put(activity.QuestionArray.getJSONObject(j).getString("image").replace(activity.image_prefixWithoutBg, "").trim());
                                if (vocabList.length() >= GameEndQuiz.OBJECT_GAME_LIMIT) {
                                    break;
                                }
                            }
                        }
                        // A JSONException anywhere in the scan skips this call, so no quiz starts.
                        NewMainActivity.startGameEndQuiz(activity, vocabList.toString(), false, -1, -1, true, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
