package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionList;

/**
 * Click listener that ignores every click. The list passed in is not kept.
 */
public class ForumListClickListener2 implements View.OnClickListener {
    public ForumListClickListener2(ForumQuestionList forumQuestionList) {
    }

    @Override
    public void onClick(View view) {
    }
}
