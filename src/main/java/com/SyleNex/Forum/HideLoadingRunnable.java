/*
 * Runs when cached questions are already on screen: hides the full loading indicator, then turns
 * on the pull-to-refresh spinner 500 ms later while the server fetch runs.
 */
package com.SyleNex.Forum;

import android.os.Handler;
import android.view.View;

class HideLoadingRunnable implements Runnable {
    @Override
    public void run() {
        outer.list.loadingIndicator.setVisibility(View.GONE);
        outer.list.hideLoadingDiv();
        new Handler().postDelayed(new StartRefreshDelayedRunnable(this), 500L);
    }

    HideLoadingRunnable(QuestionListLoader outer) {
        this.outer = outer;
    }

    final QuestionListLoader outer;
}
