/*
 * Turns on the pull-to-refresh spinner; it is posted 500 ms after the cached list hides the
 * loading indicator.
 */
package com.SyleNex.Forum;

class StartRefreshDelayedRunnable implements Runnable {
    @Override
    public void run() {
        outer.outer.list.pullToRefreshLayout.setRefreshing(true);
    }

    StartRefreshDelayedRunnable(HideLoadingRunnable outer) {
        this.outer = outer;
    }

    final HideLoadingRunnable outer;
}
