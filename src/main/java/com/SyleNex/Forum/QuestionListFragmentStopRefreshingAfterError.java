/*
 * Clears the pull-to-refresh spinner; the server error handler posts it 500 ms after hiding the
 * loading views, and it reaches the fragment through that handler's loader.
 */
package com.SyleNex.Forum;

public class QuestionListFragmentStopRefreshingAfterError implements Runnable {
    public final QuestionListFragmentServerErrorHandler serverError;

    public QuestionListFragmentStopRefreshingAfterError(QuestionListFragmentServerErrorHandler serverErrorHandler) {
        this.serverError = serverErrorHandler;
    }

    @Override
    public void run() {
        this.serverError.loader.fragment.pullToRefreshLayout.setRefreshing(false);
    }
}
