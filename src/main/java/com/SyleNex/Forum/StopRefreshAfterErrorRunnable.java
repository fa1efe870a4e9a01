/*
 * Stops the pull-to-refresh spinner; it is posted 500 ms after a failed server fetch is reported.
 */
package com.SyleNex.Forum;

class StopRefreshAfterErrorRunnable implements Runnable {
    @Override
    public void run() {
        outer.outer.list.pullToRefreshLayout.setRefreshing(false);
    }

    StopRefreshAfterErrorRunnable(ConnectionErrorRunnable outer) {
        this.outer = outer;
    }

    final ConnectionErrorRunnable outer;
}
