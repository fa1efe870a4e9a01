package com.SyleNex.Forum;

import android.util.Log;

/**
 * Posted to the UI thread to draw the cached list before any network fetch, using the loader's
 * offset, filter and sort order.
 */
public class QuestionListFragmentShowLocalQuestions implements Runnable {
    public final QuestionListFragmentLoader loader;
    public final String response;

    public QuestionListFragmentShowLocalQuestions(QuestionListFragmentLoader questionListLoader, String response) {
        this.loader = questionListLoader;
        this.response = response;
    }

    @Override
    public void run() {
        Log.i("LoadingIssue", "local");
        ForumQuestionListFragment.handleQuestionListResponse(this.loader.fragment, this.response, this.loader.offset, this.loader.filter, this.loader.sortBy);
    }
}
