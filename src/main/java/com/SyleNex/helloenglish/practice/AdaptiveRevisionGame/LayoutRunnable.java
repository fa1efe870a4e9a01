package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import com.SyleNex.common.CAUtility;

/**
 * Runnable to layout views for choose two options.
 */
public class LayoutRunnable implements Runnable {
    public final int correctOption;
    public final AdaptiveRevision revision;
    /** The same activity; the drag listeners reach it under this name. */
    public final AdaptiveRevision adaptiveRevision;

    public LayoutRunnable(AdaptiveRevision activity, int correctOption) {
        this.revision = activity;
        this.adaptiveRevision = activity;
        this.correctOption = correctOption;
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
