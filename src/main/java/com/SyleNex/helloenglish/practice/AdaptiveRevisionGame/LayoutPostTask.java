/*
 * Carries the activity and the number of the correct option into a layout pass. run() does nothing
 * once the activity is destroyed; otherwise it hands a LayoutSetupRunnable to the UI thread.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import com.SyleNex.common.CAUtility;

class LayoutPostTask implements Runnable {
    final AdaptiveRevision revision;
    /**
     * The drop checks compare this with 1 to 4; any other value makes every drop count as wrong.
     */
    final int correctOption;

    LayoutPostTask(AdaptiveRevision revision, int correctOption) {
        this.revision = revision;
        this.correctOption = correctOption;
    }

    @Override
    public void run() {

        if(CAUtility.isActivityDestroyed(revision)) {
            return;
        }
        revision.runOnUiThread(new LayoutSetupRunnable(this));
    }
}
