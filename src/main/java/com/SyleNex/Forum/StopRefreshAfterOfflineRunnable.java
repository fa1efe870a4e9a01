/*
 * Stops the pull-to-refresh spinner; it is posted 500 ms after the offline message is handled.
 */
package com.SyleNex.Forum;

class StopRefreshAfterOfflineRunnable implements Runnable {
    @Override
    public void run() {
        outer.outer.list.pullToRefreshLayout.setRefreshing(false);
    }

    StopRefreshAfterOfflineRunnable(OfflineToastRunnable outer) {
        this.outer = outer;
    }

    final OfflineToastRunnable outer;
}
