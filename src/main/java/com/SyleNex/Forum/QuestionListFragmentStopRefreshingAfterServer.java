/*
 * Runnable that turns off the pull-to-refresh spinner of the fragment reached through the server
 * result handler's loader, undoing what QuestionListFragmentStartRefreshing set.
 */
package com.SyleNex.Forum;

public class QuestionListFragmentStopRefreshingAfterServer implements Runnable {
    public final QuestionListFragmentServerResultHandler serverResult;

    public QuestionListFragmentStopRefreshingAfterServer(QuestionListFragmentServerResultHandler serverResultHandler) {
        this.serverResult = serverResultHandler;
    }

    @Override
    public void run() {
        this.serverResult.loader.fragment.pullToRefreshLayout.setRefreshing(false);
    }
}
