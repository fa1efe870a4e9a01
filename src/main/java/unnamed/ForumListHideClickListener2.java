package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionList;

public class ForumListHideClickListener2 implements View.OnClickListener {
    public final ForumQuestionList list;

    public ForumListHideClickListener2(ForumQuestionList forumQuestionList) {
        list = forumQuestionList;
    }

    /**
     * GONE also frees the dialog box's layout space.
     */
    @Override
    public void onClick(View view) {
        list.dialogBox.setVisibility(View.GONE);
    }
}
