/*
 * Click handler that forwards any click to the fragment's sort-by button through callOnClick, so
 * both run that button's own handler.
 */
package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionListFragment;

public class ForumListRadioClickListener implements View.OnClickListener {
    public final ForumQuestionListFragment fragment;

    public ForumListRadioClickListener(ForumQuestionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.sortByButton.callOnClick();
    }
}
