/*
 * Serves either the activity list or the fragment list. Each constructor sets one target and
 * leaves the other null, and run shows that target's loading indicator and loading div.
 */
package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionList;
import com.SyleNex.Forum.ForumQuestionListFragment;

/**
 * Shows the forum list's full loading overlay while the user's forum code is fetched.
 */
public class ShowLoadingRunnable implements Runnable {
    public final ForumQuestionList list;
    public final ForumQuestionListFragment fragment;

    public ShowLoadingRunnable(ForumQuestionList list) {
        this.list = list;
        this.fragment = null;
    }

    public ShowLoadingRunnable(ForumQuestionListFragment fragment) {
        this.list = null;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A non-null list is used first. Otherwise the fragment is used, and only while it is
        // added, so a detached fragment's views are left alone.
        if (list != null) {
            list.loadingIndicator.setVisibility(View.VISIBLE);
            list.showLoadingDiv();
        } else if (fragment.isAdded()) {
            fragment.loadingIndicator.setVisibility(View.VISIBLE);
            fragment.showLoadingDiv();
        }
    }
}
