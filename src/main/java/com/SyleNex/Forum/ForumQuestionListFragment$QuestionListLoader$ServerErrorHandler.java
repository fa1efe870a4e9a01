package com.SyleNex.Forum;

import com.SyleNex.common.CAUtility;

import unnamed.CommonHelpers;

public class ForumQuestionListFragment$QuestionListLoader$ServerErrorHandler implements Runnable {
    public final ForumQuestionListFragment$QuestionListLoader loader;

    public ForumQuestionListFragment$QuestionListLoader$ServerErrorHandler(ForumQuestionListFragment$QuestionListLoader questionListLoader) {
        this.loader = questionListLoader;
    }

    /**
     * Runs when the fetch gave a null or blank body. The list drawn from the cache stays. Only the
     * loading views are cleared, and the spinner stops 500 ms later.
     */
    @Override
    public void run() {
        System.out.println("devonn 11");
        CAUtility.showToast("Unable to connect to Lingo-Path server.");
        CommonHelpers.setVisibilityAndGetHandler(this.loader.fragment.loadingIndicator, 8).postDelayed(new ForumQuestionListFragment$QuestionListLoader$ServerErrorHandler$StopRefreshingAfterError(this), 500L);
        this.loader.fragment.hideLoadingDiv();
    }
}
