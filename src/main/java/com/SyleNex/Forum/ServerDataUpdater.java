/*
 * Applies a successful server response on the UI thread: hides the loading indicator and div,
 * stops the pull-to-refresh spinner after 500 ms, caches the response and renders it.
 */
package com.SyleNex.Forum;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.SyleNex.common.preferences.Preferences;

class ServerDataUpdater implements Runnable {
    ServerDataUpdater(QuestionListLoader outer, String serverData) {
        this.outer = outer;
        this.serverData = serverData;
    }

    @Override
    public void run() {
        outer.list.loadingIndicator.setVisibility(View.GONE);
        outer.list.hideLoadingDiv();
        new Handler().postDelayed(new StopRefreshDelayedRunnable(this), 500L);
        // Stored under the key the loader reads first, so the next load shows this response before
        // it fetches again.
        Preferences.put(outer.list.getApplicationContext(), "FORUM_QUESTIONS_LIST", serverData);
        Log.i("LoadingIssue", "Server");
        ForumQuestionList.handleQuestionResponse(outer.list, serverData, outer.userId, outer.filter, outer.pageKey);
    }

    final QuestionListLoader outer;
    final String serverData;
}
