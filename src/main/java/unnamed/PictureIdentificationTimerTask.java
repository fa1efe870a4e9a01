/*
 * Runs on a Timer thread and hands its work to the UI thread, where it ends the picture
 * identification game and opens the end quiz. It builds a JSON array of question image names,
 * leaving out background images and removing the activity's image prefix, with at most
 * GameEndQuiz.OBJECT_GAME_LIMIT entries. The array goes to NewMainActivity.startGameEndQuiz as a
 * string.
 */
package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.PictureIdentification.PictureIdentification;
import com.SyleNex.helloenglish.practice.quiz.GameEndQuiz;

import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class PictureIdentificationTimerTask extends TimerTask {
    public final PictureIdentification activity;

    public PictureIdentificationTimerTask(PictureIdentification activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The work is posted to the UI thread because it stops sounds and starts another screen.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (activity.getIntent().getExtras() != null) {
                    if (!CAUtility.isActivityDestroyed(activity)) {
                        activity.keepSoundOnStop = true;
                        NewMainActivity.stopAllSound();
                        try {
                            JSONArray array = new JSONArray();
                            for (int i = 0; i < activity.questions.length(); i++) {
                                String qsnObj = activity.questions.getJSONObject(i).getString("image");
                                if (!activity.questions.getJSONObject(i).getString("image").contains("background")) {
                                    // With prefix "pi_", the image "pi_apple " becomes "apple":
                                    // replace removes every occurrence of the prefix, then trim
                                    // drops whitespace at the ends.
                                    qsnObj = qsnObj.replace(activity.imagePrefix, "").trim();
                                    array.put(qsnObj);
                                }
                                // The cap is checked after each question, so no more than
                                // OBJECT_GAME_LIMIT names are sent even when more questions
                                // remain.
                                if (array.length() >= GameEndQuiz.OBJECT_GAME_LIMIT)
                                    break;
                            }
                            NewMainActivity.startGameEndQuiz(activity, array.toString(), false, -1, -1, true, null);
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
