package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionListFragment;

/**
 * Taps inside the forum's sort and filter dialog stay in it; they do not reach the list below.
 */
public class DialogBoxClickListener implements View.OnClickListener {
    public final ForumQuestionListFragment fragment;

    public DialogBoxClickListener(ForumQuestionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
    }
}
