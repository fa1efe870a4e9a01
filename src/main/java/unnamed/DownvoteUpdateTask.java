/*
 * Runnable that passes a question's DownvoteCount from a JSON object to
 * CAQuestionInfo.sendTouchdown. It sends the index as a string along with a fixed "yes" argument.
 */
package unnamed;

import com.SyleNex.Forum.CAQuestionInfo;

import org.json.JSONObject;

public class DownvoteUpdateTask implements Runnable {
    public final CAQuestionInfo questionInfo;
    public final int index;
    public final JSONObject json;

    public DownvoteUpdateTask(CAQuestionInfo questionInfo, int index, JSONObject json) {
        this.questionInfo = questionInfo;
        this.index = index;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            // A missing DownvoteCount key throws JSONException, which is caught and logged, so
            // nothing is sent.
            CAQuestionInfo.sendTouchdown(questionInfo, String.valueOf(index), String.valueOf(json.getString("DownvoteCount")), "yes");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
