/*
 * Runs on the UI thread after a load-more fetch: it recounts and redraws the fragment's current
 * row list, then hides the parent's loading overlay.
 */
package com.SyleNex.Forum;

public class ReloadListRunnable implements Runnable {
    public final LoadMoreRunnable loadMore;

    public ReloadListRunnable(LoadMoreRunnable loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    public void run() {
        MyQuestion myQuestion = loadMore.listener.adapter.outerQuestion();
        myQuestion.loadList(myQuestion.listItems);
        myQuestion.questionListFragment.hideLoadingDiv();
    }
}
