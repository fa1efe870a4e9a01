package com.SyleNex.Forum;

public class ForumQuestionListFragment$QuestionListLoader$ServerErrorHandler$StopRefreshingAfterError implements Runnable {
    public final ForumQuestionListFragment$QuestionListLoader$ServerErrorHandler serverError;

    public ForumQuestionListFragment$QuestionListLoader$ServerErrorHandler$StopRefreshingAfterError(ForumQuestionListFragment$QuestionListLoader$ServerErrorHandler serverErrorHandler) {
        this.serverError = serverErrorHandler;
    }

    @Override
    public void run() {
        this.serverError.loader.fragment.pullToRefreshLayout.setRefreshing(false);
    }
}
