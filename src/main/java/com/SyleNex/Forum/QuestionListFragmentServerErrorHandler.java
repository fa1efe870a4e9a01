/*
 * Handles an empty or invalid server reply on the UI thread. It shows a connection-failure toast,
 * hides the loading indicator, schedules the stop-refreshing step 500 ms later and hides the
 * loading div. The cached list is not touched, so rows drawn from it remain.
 */
package com.SyleNex.Forum;

import android.view.View;
import com.SyleNex.common.CAUtility;

import unnamed.CommonHelpers;

public class QuestionListFragmentServerErrorHandler implements Runnable {
    public final QuestionListFragmentLoader loader;

    public QuestionListFragmentServerErrorHandler(QuestionListFragmentLoader questionListLoader) {
        this.loader = questionListLoader;
    }

    @Override
    public void run() {
        System.out.println("devonn 11");
        CAUtility.showToast("Unable to connect to Lingo-Path server.");
        CommonHelpers.setVisibilityAndGetHandler(this.loader.fragment.loadingIndicator, View.GONE).postDelayed(new QuestionListFragmentStopRefreshingAfterError(this), 500L);
        this.loader.fragment.hideLoadingDiv();
    }
}
