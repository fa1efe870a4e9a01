/*
 * Click handler that hides the question list's settings layout. GONE also frees the layout space
 * the view took, unlike INVISIBLE.
 */
package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionList;

public class ForumQuestionListHideClickListener implements View.OnClickListener {
    public final ForumQuestionList list;

    public ForumQuestionListHideClickListener(ForumQuestionList forumQuestionList) {
        list = forumQuestionList;
    }

    @Override
    public void onClick(View v) {
        list.settingLayout.setVisibility(View.GONE);
    }
}
