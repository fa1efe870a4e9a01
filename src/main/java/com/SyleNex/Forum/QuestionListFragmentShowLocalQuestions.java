package com.SyleNex.Forum;

import android.util.Log;

/**
 * Posted to the UI thread to draw the cached list before any network fetch, using the loader's
 * user, filter and page.
 */
public class QuestionListFragmentShowLocalQuestions implements Runnable {
    public final QuestionListFragmentLoader loader;
    public final String response;

    public QuestionListFragmentShowLocalQuestions(QuestionListFragmentLoader questionListLoader, String str) {
        this.loader = questionListLoader;
        this.response = str;
    }

    @Override
    public void run() {
        Log.i("LoadingIssue", "local");
        ForumQuestionListFragment.handleQuestionListResponse(this.loader.fragment, this.response, this.loader.userId, this.loader.filter, this.loader.page);
    }
}
