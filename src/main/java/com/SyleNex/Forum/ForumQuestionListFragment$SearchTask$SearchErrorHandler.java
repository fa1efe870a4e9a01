package com.SyleNex.Forum;

import com.SyleNex.common.CAUtility;

public class ForumQuestionListFragment$SearchTask$SearchErrorHandler implements Runnable {
    public final ForumQuestionListFragment$SearchTask searchTask;

    public ForumQuestionListFragment$SearchTask$SearchErrorHandler(ForumQuestionListFragment$SearchTask searchTask) {
        this.searchTask = searchTask;
    }

    /**
     * Null or blank search body. Shows a toast and clears the loading view. The current search
     * list is left unchanged.
     */
    @Override
    public void run() {
        CAUtility.showToast("Unable to connect to Lingo-Path server.");
        this.searchTask.fragment.hideLoadingDiv();
    }
}
