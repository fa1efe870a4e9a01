/*
 * Runnable that turns on the pull-to-refresh spinner of the fragment reached through hideLoading's
 * loader; QuestionListFragmentStopRefreshingAfterServer turns it off.
 */
package com.SyleNex.Forum;

public class QuestionListFragmentStartRefreshing implements Runnable {
    public final QuestionListFragmentHideLoading hideLoading;

    public QuestionListFragmentStartRefreshing(QuestionListFragmentHideLoading hideLoading) {
        this.hideLoading = hideLoading;
    }

    @Override
    public void run() {
        this.hideLoading.loader.fragment.pullToRefreshLayout.setRefreshing(true);
    }
}
