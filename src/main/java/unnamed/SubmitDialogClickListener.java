/*
 * Holds either the forum list activity or its fragment, exactly one of them non-null depending on
 * the constructor, and runs the same hide-and-page steps on whichever was given.
 */
package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionList;
import com.SyleNex.Forum.ForumQuestionListFragment;

/**
 * "Done" of the forum's sort and filter dialog: closes it and shows the posts chosen under post
 * type ("All Posts" is page 0, "My Posts" page 1).
 */
public class SubmitDialogClickListener implements View.OnClickListener {
    public final ForumQuestionList list;
    public final ForumQuestionListFragment fragment;

    public SubmitDialogClickListener(ForumQuestionList list) {
        this.list = list;
        this.fragment = null;
    }

    public SubmitDialogClickListener(ForumQuestionListFragment fragment) {
        this.list = null;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The branch depends on list being non-null; the fragment branch relies on the second
        // constructor having set fragment.
        if (list != null) {
            list.dialogBox.setVisibility(View.GONE);
            // The page moves only when the pager and its adapter exist and the index is below the
            // page count: index 1 with two pages moves, index 2 with two pages stays put.
            if (list.viewPager != null && list.viewPager.getAdapter() != null && list.selectedPostType < list.viewPager.getAdapter().getCount()) {
                list.viewPager.setCurrentItem(list.selectedPostType);
            }
        } else {
            fragment.dialogBox.setVisibility(View.GONE);
            if (fragment.viewPager != null && fragment.viewPager.getAdapter() != null && fragment.postTypeIndex < fragment.viewPager.getAdapter().getCount()) {
                fragment.viewPager.setCurrentItem(fragment.postTypeIndex);
            }
        }
    }
}
