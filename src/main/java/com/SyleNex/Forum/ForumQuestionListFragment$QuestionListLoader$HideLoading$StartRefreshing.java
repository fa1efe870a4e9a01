package com.SyleNex.Forum;

/**
 * Turns on the pull-to-refresh spinner while the cached list stays visible and the server fetch
 * runs.
 */
public class ForumQuestionListFragment$QuestionListLoader$HideLoading$StartRefreshing implements Runnable {
    public final ForumQuestionListFragment$QuestionListLoader$HideLoading hideLoading;

    public ForumQuestionListFragment$QuestionListLoader$HideLoading$StartRefreshing(ForumQuestionListFragment$QuestionListLoader$HideLoading hideLoading) {
        this.hideLoading = hideLoading;
    }

    @Override
    public void run() {
        this.hideLoading.loader.fragment.pullToRefreshLayout.setRefreshing(true);
    }
}
