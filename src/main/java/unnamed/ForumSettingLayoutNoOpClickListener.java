/*
 * Click listener that does nothing; its constructor ignores the forum list passed in.
 */
package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionList;

public class ForumSettingLayoutNoOpClickListener implements View.OnClickListener {
    public ForumSettingLayoutNoOpClickListener(ForumQuestionList list) {
    }

    @Override
    public void onClick(View v) {
    }
}
