/*
 * Clears the pull-to-refresh spinner after a network error, reaching the fragment through the
 * network error handler's loader, which is the only state it holds.
 */
package com.SyleNex.Forum;

public class QuestionListFragmentStopRefreshingAfterNetworkError implements Runnable {
    public final QuestionListFragmentNetworkErrorHandler networkError;

    public QuestionListFragmentStopRefreshingAfterNetworkError(QuestionListFragmentNetworkErrorHandler networkErrorHandler) {
        this.networkError = networkErrorHandler;
    }

    @Override
    public void run() {
        this.networkError.loader.fragment.pullToRefreshLayout.setRefreshing(false);
    }
}
