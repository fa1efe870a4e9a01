/*
 * Timer task that, on the UI thread, gathers the words of the phonic activity's center-positioned
 * letter steps into a JSON array and starts the game-end quiz with them. It first marks the intent
 * extras as isPhonic and passes on an optional limit and limit count from those extras. Nothing
 * happens if the intent has no extras or the activity is already destroyed.
 */
package unnamed;

import android.os.Bundle;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.practice.speaknlearn.PhonicBlendingActivity;

import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class QuizLaunchTask extends TimerTask {
    public final PhonicBlendingActivity quizActivity;
    public QuizLaunchTask(PhonicBlendingActivity quizActivity) {
        this.quizActivity = quizActivity;
    }

    @Override
    public void run() {
        // TimerTask runs on a timer thread, so the whole job is posted to the activity's UI thread
        // before the quiz is started.
        quizActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(quizActivity.getIntent().getExtras() != null && !CAUtility.isActivityDestroyed(quizActivity)) {
                    JSONArray questionData = new JSONArray();
                    for (int i = 0; i < quizActivity.letterSteps.length(); i++) {
                        // A step that is not an object or lacks position or word has its stack
                        // trace printed and is skipped, so the array can hold fewer words than
                        // there are steps.
                        try {
                            if (quizActivity.letterSteps.getJSONObject(i).getString("position").equalsIgnoreCase("center")) {
                                questionData.put(quizActivity.letterSteps.getJSONObject(i).getString("word"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // getExtras returns a copy, so the isPhonic flag is set on that copy and then
                    // put back into the intent.
                    Bundle bundle = quizActivity.getIntent().getExtras();
                    bundle.putBoolean("isPhonic", true);
                    quizActivity.getIntent().putExtras(bundle);
                    quizActivity.setIntent(quizActivity.getIntent());
                    // With a limit key present, both limit and limitcount are read, and a missing
                    // limitcount reads as 0; without it, -1 is passed for both.
                    if (quizActivity.getIntent().getExtras().containsKey("limit")) {
                        NewMainActivity.startGameEndQuiz(quizActivity, questionData.toString(), false, quizActivity.getIntent().getExtras().getInt("limit"), quizActivity.getIntent().getExtras().getInt("limitcount"), false, null);
                    } else {
                        NewMainActivity.startGameEndQuiz(quizActivity, questionData.toString(), false, -1, -1, false, null);
                    }
                }
            }
        });
    }
}
