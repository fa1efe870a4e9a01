package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionList;

/**
 * Keeps no reference to the list; clicks do nothing.
 */
public class ForumQuestionListClickListener implements View.OnClickListener {
    public ForumQuestionListClickListener(ForumQuestionList list) {
    }

    @Override
    public void onClick(View v) {
    }
}
