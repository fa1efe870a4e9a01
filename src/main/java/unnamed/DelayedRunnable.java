package unnamed;

import com.SyleNex.bookmark.BookmarkListActivity;
import com.SyleNex.common.CAUtility;

/**
 * Applies a delayed visibility change to the bookmark screen's loading layout, unless the screen
 * is gone by then.
 */
public class DelayedRunnable implements Runnable {
    public final BookmarkListActivity activity;
    public final int visibility;

    public DelayedRunnable(BookmarkListActivity activity, int visibility) {
        this.activity = activity;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        if (!CAUtility.isActivityDestroyed(activity)) {
            activity.loadingLayout.setVisibility(visibility);
        }
    }
}
