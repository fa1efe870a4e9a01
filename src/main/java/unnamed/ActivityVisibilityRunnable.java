/*
 * Deferred UI step that applies a stored visibility value to the activity's loading layout when
 * run.
 */
package unnamed;

import com.SyleNex.bookmark.BookmarkFolderListActivity;

public class ActivityVisibilityRunnable implements Runnable {
    public final BookmarkFolderListActivity activity;
    public final int visibility;

    public ActivityVisibilityRunnable(BookmarkFolderListActivity activity, int visibility) {
        this.activity = activity;
        // Passed straight to View.setVisibility, so it should be VISIBLE, INVISIBLE or GONE.
        this.visibility = visibility;
    }

    @Override
    public void run() {
        activity.loadingLayout.setVisibility(visibility);
    }
}
