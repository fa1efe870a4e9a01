/*
 * Runnable that applies a stored visibility to the fragment's loading overlay, posted with a delay
 * to hide or show it.
 */
package com.SyleNex.bookmark;

public class DelayedVisibilityTask implements Runnable {
    public final int visibility;
    public final BookmarkDetailsFragment fragment;

    public DelayedVisibilityTask(BookmarkDetailsFragment fragment, int visibility) {
        this.fragment = fragment;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        fragment.loadingLayout.setVisibility(visibility);
    }
}
