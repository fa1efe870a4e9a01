/*
 * Click handler that toggles the downvote on the captured forum question.
 */
package unnamed;

import android.view.View;

import com.SyleNex.Forum.CAQuestionInfo;

import org.json.JSONException;

public class QuestionInfoClickListener implements View.OnClickListener {
    public final CAQuestionInfo info;

    public QuestionInfoClickListener(CAQuestionInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        try {
            CAQuestionInfo.toggleQuestionDownvote(this.info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
