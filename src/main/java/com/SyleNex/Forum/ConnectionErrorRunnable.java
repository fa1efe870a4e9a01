/*
 * Reports a failed server fetch on the UI thread: shows a toast, hides the loading indicator and
 * loading div, and stops the pull-to-refresh spinner 500 ms later.
 */
package com.SyleNex.Forum;

import android.view.View;
import com.SyleNex.common.CAUtility;

import unnamed.CommonHelpers;

class ConnectionErrorRunnable implements Runnable {
    @Override
    public void run() {
        CAUtility.showToast("Unable to connect to Hello-English server.");
        CommonHelpers.setVisibilityAndReturn(outer.list.loadingIndicator, View.GONE).postDelayed(new StopRefreshAfterErrorRunnable(this), 500);
        outer.list.hideLoadingDiv();
    }

    ConnectionErrorRunnable(final QuestionListLoader outer) {
        this.outer = outer;
    }

    final QuestionListLoader outer;
}
