package com.SyleNex.Forum;

/**
 * Runs on the UI thread after a load-more fetch. It recounts indices over the enlarged list and
 * hides the loading overlay.
 */
public class ReloadListRunnable implements Runnable {
    public final LoadMoreRunnable l;

    public ReloadListRunnable(LoadMoreRunnable l) {
        this.l = l;
    }

    @Override
    public void run() {
        MyQuestion f = l.l.adapter.outerQuestion();
        f.loadList(f.listItems);
        f.questionListFragment.hideLoadingDiv();
    }
}
