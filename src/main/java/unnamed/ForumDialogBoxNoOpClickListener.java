/*
 * Click listener whose onClick does nothing; the question list passed to its constructor is
 * ignored.
 */
package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionList;

public class ForumDialogBoxNoOpClickListener implements View.OnClickListener {
    public ForumDialogBoxNoOpClickListener(ForumQuestionList forumQuestionList) {
    }

    @Override
    public void onClick(View view) {
    }
}
