/*
 * Tells scroll direction by comparing each callback's first visible row with the one stored from
 * the previous call. It then hides or shows the list's bottom bar, making no change while the bar
 * is animating.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.SyleNex.Forum.ForumQuestionList;

/**
 * Hides the question list's bottom bar while scrolling down the list and shows it again when
 * scrolling up.
 */
public class ForumListScrollListener implements AbsListView.OnScrollListener {
    public final ForumQuestionList list;
    /**
     * Starts at 0, so the first callback with a row above 0 counts as scrolling down.
     */
    public int lastFirstVisibleItem;

    public ForumListScrollListener(ForumQuestionList list) {
        this.list = list;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem > lastFirstVisibleItem && !list.bottomLayoutAnimating) {
            list.hideBottomLayout();
        } else if (firstVisibleItem < lastFirstVisibleItem && list.bottomLayout.getVisibility() != View.VISIBLE && !list.bottomLayoutAnimating) {
            // Showing is immediate: any leftover animation is cleared and the bar set VISIBLE, but
            // only when it is not visible already.
            list.bottomLayout.clearAnimation();
            list.bottomLayout.setVisibility(View.VISIBLE);
        }
        // Stored on every callback. For example, rows 3 then 5 hide the bar, and a later 4 shows
        // it.
        lastFirstVisibleItem = firstVisibleItem;
    }
}
