/*
 * On click, hides the forum question list's dialog box with GONE, which also frees its layout
 * space.
 */
package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionList;

public class ForumDialogCancelClickListener implements View.OnClickListener {
    public final ForumQuestionList list;

    public ForumDialogCancelClickListener(ForumQuestionList forumQuestionList) {
        list = forumQuestionList;
    }

    @Override
    public void onClick(View view) {
        list.dialogBox.setVisibility(View.GONE);
    }
}
