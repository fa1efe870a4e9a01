/*
 * On a tap, makes the fragment's settingLayout visible; this listener only shows the layout and
 * never hides it.
 */
package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionListFragment;

public class ForumListShowListener implements View.OnClickListener {

    public final ForumQuestionListFragment fragment;

    public ForumListShowListener(ForumQuestionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.settingLayout.setVisibility(View.VISIBLE);
    }
}
