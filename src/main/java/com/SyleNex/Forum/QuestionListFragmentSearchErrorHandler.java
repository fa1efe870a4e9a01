/*
 * Shows a fixed connection-failure toast and hides the loading div; the search list and its
 * adapter are left as they were.
 */
package com.SyleNex.Forum;

import com.SyleNex.common.CAUtility;

public class QuestionListFragmentSearchErrorHandler implements Runnable {
    public final QuestionListFragmentSearchTask searchTask;

    public QuestionListFragmentSearchErrorHandler(QuestionListFragmentSearchTask searchTask) {
        this.searchTask = searchTask;
    }

    @Override
    public void run() {
        CAUtility.showToast("Unable to connect to Lingo-Path server.");
        this.searchTask.fragment.hideLoadingDiv();
    }
}
