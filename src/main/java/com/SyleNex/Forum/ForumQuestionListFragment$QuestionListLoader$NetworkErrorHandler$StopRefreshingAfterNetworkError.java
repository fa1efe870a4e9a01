package com.SyleNex.Forum;

public class ForumQuestionListFragment$QuestionListLoader$NetworkErrorHandler$StopRefreshingAfterNetworkError implements Runnable {
    public final ForumQuestionListFragment$QuestionListLoader$NetworkErrorHandler networkError;

    public ForumQuestionListFragment$QuestionListLoader$NetworkErrorHandler$StopRefreshingAfterNetworkError(ForumQuestionListFragment$QuestionListLoader$NetworkErrorHandler networkErrorHandler) {
        this.networkError = networkErrorHandler;
    }

    @Override
    public void run() {
        this.networkError.loader.fragment.pullToRefreshLayout.setRefreshing(false);
    }
}
