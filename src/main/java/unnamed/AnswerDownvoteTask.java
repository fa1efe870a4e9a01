/*
 * Runnable that reads the answer's "DownvoteCount" from the given JSON and hands it, with the
 * adapter position as text and "yes", to CAQuestionInfo.sendTouchdown on the adapter's outer
 * object.
 */
package unnamed;

import com.SyleNex.Forum.CAQuestionInfo;

import org.json.JSONObject;

/**
 * Sends a new downvote on an answer: its position and new downvote count, with "yes".
 */
public class AnswerDownvoteTask implements Runnable {
    public final CAQuestionInfo.QuestionListAdapter adapter;
    public final int position;
    public final JSONObject json;

    public AnswerDownvoteTask(CAQuestionInfo.QuestionListAdapter adapter, int position, JSONObject json) {
        this.adapter = adapter;
        this.position = position;
        this.json = json;
    }

    @Override
    public void run() {
        // If the JSON has no "DownvoteCount" value, getString throws; the exception is printed and
        // nothing is sent.
        try {
            CAQuestionInfo.sendTouchdown(adapter.outer, String.valueOf(position), String.valueOf(json.getString("DownvoteCount")), "yes");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
