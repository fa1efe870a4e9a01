/*
 * A click handler that passes the submit button's tap to the forum list's checkSubmitQuestion.
 */
package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionList;

public class SubmitQuestionClickListener implements View.OnClickListener {

    public final ForumQuestionList list;

    public void onClick(View v)
    {
        list.checkSubmitQuestion();
    }

    public SubmitQuestionClickListener(ForumQuestionList forumquestionlist1)
    {
        list = forumquestionlist1;
    }
}
