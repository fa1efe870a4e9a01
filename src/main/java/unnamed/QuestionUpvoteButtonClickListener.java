/*
 * A click handler that calls CAQuestionInfo.toggleQuestionDownvote for its question. A
 * JSONException from that call is printed rather than passed on.
 */
package unnamed;

import android.view.View;

import com.SyleNex.Forum.CAQuestionInfo;

import org.json.JSONException;

public class QuestionUpvoteButtonClickListener implements View.OnClickListener {

    public final CAQuestionInfo info;

    public void onClick(View view)
    {
        try
        {
            CAQuestionInfo.toggleQuestionDownvote(info);
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
    }

    public QuestionUpvoteButtonClickListener(CAQuestionInfo caquestioninfo2)
    {
        info = caquestioninfo2;
    }
}
