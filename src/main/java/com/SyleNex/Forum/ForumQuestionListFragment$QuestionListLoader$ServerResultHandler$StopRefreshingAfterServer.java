package com.SyleNex.Forum;

/**
 * Clears the pull-to-refresh spinner 500 ms after a server result has been handled.
 */
public class ForumQuestionListFragment$QuestionListLoader$ServerResultHandler$StopRefreshingAfterServer implements Runnable {
    public final ForumQuestionListFragment$QuestionListLoader$ServerResultHandler serverResult;

    public ForumQuestionListFragment$QuestionListLoader$ServerResultHandler$StopRefreshingAfterServer(ForumQuestionListFragment$QuestionListLoader$ServerResultHandler serverResultHandler) {
        this.serverResult = serverResultHandler;
    }

    @Override
    public void run() {
        this.serverResult.loader.fragment.pullToRefreshLayout.setRefreshing(false);
    }
}
