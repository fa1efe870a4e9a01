/*
 * Shows the loading indicator and loading div when there is no cached list to display during the
 * fetch.
 */
package com.SyleNex.Forum;

import android.view.View;

class ShowLoadingRunnable implements Runnable {
    @Override
    public void run() {
        outer.list.loadingIndicator.setVisibility(View.VISIBLE);
        outer.list.showLoadingDiv();
    }

    ShowLoadingRunnable(QuestionListLoader outer) {
        this.outer = outer;
    }

    final QuestionListLoader outer;
}
