package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import com.SyleNex.common.CAUtility;

/**
 * Runnable to layout views for choose two options.
 */
public class LayoutRunnable implements Runnable {
    public final int slideIndex;
    public final AdaptiveRevision revision;

    public LayoutRunnable(AdaptiveRevision activity, int slideIndex) {
        this.revision = activity;
        this.slideIndex = slideIndex;
    }

    @Override
    public void run() {
        // Stop if the activity is already destroyed, so no positioning work is queued against the
        // views of a torn-down screen.
        if(CAUtility.isActivityDestroyed(revision))
            return;

        revision.runOnUiThread(new ViewPositioner(this));
    }
}
