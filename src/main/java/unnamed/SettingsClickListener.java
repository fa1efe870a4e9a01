/*
 * Click handler that opens settings through the forum fragment's activity; the cast throws
 * ClassCastException unless that activity is a ParentSectionActivity.
 */
package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionListFragment;
import com.SyleNex.helloenglish.Settings.ParentSectionActivity;

public class SettingsClickListener implements  View.OnClickListener {
    public final ForumQuestionListFragment fragment;

    public SettingsClickListener(ForumQuestionListFragment forumQuestionListFragment) {
        this.fragment = forumQuestionListFragment;
    }

    @Override
    public void onClick(View view) {
        ((ParentSectionActivity) this.fragment.activity).openSetting();
    }
}
