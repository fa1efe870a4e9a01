/*
 * Slides the forum list fragment's bottom layout in or out as the list scrolls, using the
 * fragment's lastFirstVisibleItem, bottomLayout and isBottomLayoutHidden fields as shared state.
 * Each scroll callback compares the new first visible row with the stored one, acts on the change,
 * then stores the new row.
 */
package unnamed;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;

import com.SyleNex.Forum.ForumQuestionListFragment;
import com.SyleNex.common.views.TranslateAnim;

public class ForumQuestionListScrollListener implements android.widget.AbsListView.OnScrollListener {
    public final ForumQuestionListFragment fragment;

    public ForumQuestionListScrollListener(ForumQuestionListFragment forumQuestionListFragment) {
        this.fragment = forumQuestionListFragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    /**
     * Comparing the first visible row with lastFirstVisibleItem, the previous value, gives the
     * scroll direction.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Moving to a later row, e.g. from 3 to 5, with the layout gone and the flag false makes
        // the layout visible and plays a 200 ms animation built from its current height; fillAfter
        // keeps the end state after the animation finishes.
        if (firstVisibleItem > this.fragment.lastFirstVisibleItem && this.fragment.bottomLayout.getVisibility() == View.GONE && !this.fragment.isBottomLayoutHidden) {
            this.fragment.bottomLayout.setVisibility(View.VISIBLE);
            TranslateAnimation translateAnimation = new TranslateAnim(0.0f, 0.0f, (float) this.fragment.bottomLayout.getHeight(), 0.0f);
            translateAnimation.setFillAfter(true);
            translateAnimation.setDuration(200);
            translateAnimation.setAnimationListener(new ForumBottomLayoutAnimationListener(this.fragment));
            this.fragment.bottomLayout.startAnimation(translateAnimation);
            // The flag is set right after showing, and both branches need it false, so neither
            // runs again until other code clears it.
            this.fragment.isBottomLayoutHidden = true;
        } else if (firstVisibleItem < this.fragment.lastFirstVisibleItem && this.fragment.bottomLayout.getVisibility() == View.VISIBLE && !this.fragment.isBottomLayoutHidden) {
            // Moving to an earlier row while the layout is visible leaves the hiding to the
            // fragment.
            this.fragment.hideBottomLayout();
        }
        // Stored on every call, even when the row is unchanged, so the next comparison uses the
        // latest position.
        this.fragment.lastFirstVisibleItem = firstVisibleItem;
    }
}
