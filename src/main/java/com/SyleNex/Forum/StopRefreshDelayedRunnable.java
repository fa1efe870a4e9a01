/*
 * Stops the pull-to-refresh spinner; it is posted 500 ms after server data has been applied.
 */
package com.SyleNex.Forum;

class StopRefreshDelayedRunnable implements Runnable {
    @Override
    public void run() {
        outer.outer.list.pullToRefreshLayout.setRefreshing(false);
    }

    StopRefreshDelayedRunnable(ServerDataUpdater outer) {
        this.outer = outer;
    }

    final ServerDataUpdater outer;
}
