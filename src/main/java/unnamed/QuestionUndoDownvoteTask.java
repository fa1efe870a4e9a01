package unnamed;

import com.SyleNex.Forum.CAQuestionInfo;

import org.json.JSONObject;

/**
 * Sends the removal of a downvote on the question: its position and new downvote count, with
 * "no".
 */
public class QuestionUndoDownvoteTask implements Runnable {
    public final CAQuestionInfo questionInfo;
    public final int index;
    public final JSONObject json;

    public QuestionUndoDownvoteTask(CAQuestionInfo questionInfo, int index, JSONObject json) {
        this.questionInfo = questionInfo;
        this.index = index;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            CAQuestionInfo.sendTouchdown(questionInfo, String.valueOf(index), String.valueOf(json.getString("DownvoteCount")), "no");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
