/*
 * Applies a successful question-list reply on the UI thread: it clears the loading views and
 * schedules the stop-refreshing step 500 ms later. It then stores the reply as the new cached list
 * and renders it with the loader's offset, filter and sort order.
 */
package com.SyleNex.Forum;

import android.view.View;
import android.os.Handler;
import android.util.Log;

import com.SyleNex.common.preferences.Preferences;

public class QuestionListFragmentServerResultHandler implements Runnable {
    public final QuestionListFragmentLoader loader;
    public final String response;

    public QuestionListFragmentServerResultHandler(QuestionListFragmentLoader questionListLoader, String response) {
        this.loader = questionListLoader;
        this.response = response;
    }

    @Override
    public void run() {
        this.loader.fragment.loadingIndicator.setVisibility(View.GONE);
        this.loader.fragment.hideLoadingDiv();
        // A Handler built with no arguments uses the current thread's looper, here the UI
        // thread's, because this runs through runOnUiThread.
        new Handler().postDelayed(new QuestionListFragmentStopRefreshingAfterServer(this), 500L);
        // The cache is written before rendering, so the next load draws this reply first even if
        // rendering fails.
        Preferences.put(this.loader.fragment.activity, "FORUM_QUESTIONS_LIST", this.response);
        Log.i("LoadingIssue", "Server");
        System.out.println("devonn 9");
        ForumQuestionListFragment.handleQuestionListResponse(this.loader.fragment, this.response, this.loader.offset, this.loader.filter, this.loader.sortBy);
        System.out.println("devonn 10");
    }
}
