/*
 * Runnable that sends two vote updates for one question row: a touchdown with the downvote count
 * and "yes", then a touchup with the upvote count and "no", both keyed by the position as text.
 */
package unnamed;

import com.SyleNex.Forum.CAQuestionInfo;

import org.json.JSONObject;

public class QuestionVoteRunnable implements Runnable {
    public final CAQuestionInfo.QuestionListAdapter adapter;
    public final int position;
    public final JSONObject questionJson;


    public QuestionVoteRunnable(CAQuestionInfo.QuestionListAdapter adapter, int position, JSONObject questionJson) {
        this.adapter = adapter;
        this.position = position;
        this.questionJson = questionJson;
    }

    @Override
    public void run() {
        // getString throws when a count key is missing and the catch only prints it; a missing
        // UpvoteCount leaves the touchdown already sent.
        try {
            CAQuestionInfo.sendTouchdown(this.adapter.outer, String.valueOf(this.position), String.valueOf(this.questionJson.getString("DownvoteCount")), "yes");
            CAQuestionInfo.sendTouchup(this.adapter.outer, String.valueOf(this.position), String.valueOf(this.questionJson.getString("UpvoteCount")), "no");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
