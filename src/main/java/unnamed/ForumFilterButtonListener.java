/*
 * Forwards a click to the fragment's filterByButton, so this view acts as that button and runs its
 * click listener.
 */
package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionListFragment;

public class ForumFilterButtonListener implements View.OnClickListener {

    public final ForumQuestionListFragment fragment;

    public ForumFilterButtonListener(ForumQuestionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.filterByButton.callOnClick();
    }
}
