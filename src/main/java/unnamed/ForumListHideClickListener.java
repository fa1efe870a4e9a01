/*
 * Click listener that hides the forum question list fragment's settings layout with GONE, removing
 * it from the layout.
 */
package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionListFragment;

public class ForumListHideClickListener implements View.OnClickListener {
    public final ForumQuestionListFragment fragment;

    public ForumListHideClickListener(ForumQuestionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.settingLayout.setVisibility(View.GONE);
    }
}
