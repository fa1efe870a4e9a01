/*
 * Background runnable that fetches question data through CAQuestionInfo.sendQuestionClick and
 * parses it as a JSON array. It stores the array in both questionData and answerData, then posts a
 * refresh to the UI thread.
 */
package unnamed;

import com.SyleNex.Forum.CAQuestionInfo;
import com.SyleNex.common.CAUtility;

import org.json.JSONArray;
import org.json.JSONException;

public class QuestionLoader implements Runnable {
    public QuestionLoader(final CAQuestionInfo info) {
        super();
        this.info = info;
    }

    @Override
    public void run() {
        // On any fetch or parse failure, neither field is assigned and no refresh is posted.
        try {
            this.info.questionData = new JSONArray(CAQuestionInfo.sendQuestionClick(this.info));
            // Both fields now refer to the same JSONArray, so a change made through one is seen
            // through the other.
            this.info.answerData = this.info.questionData;
            this.info.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CAQuestionInfo.refreshQuestion(QuestionLoader.this.info);
                }
            });
        }
        catch(JSONException e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
        catch(Exception e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }
    public final CAQuestionInfo info;
}
