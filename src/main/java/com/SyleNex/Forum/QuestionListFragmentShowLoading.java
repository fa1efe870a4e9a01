/*
 * Posted by the loader on the UI thread when online; it makes the loading indicator visible and
 * shows the loading div, which the server result and server error handlers hide again.
 */
package com.SyleNex.Forum;

import android.view.View;

/**
 * Full loading state, used when no non-empty cached list exists.
 */
public class QuestionListFragmentShowLoading implements Runnable {
    public final QuestionListFragmentLoader loader;

    public QuestionListFragmentShowLoading(QuestionListFragmentLoader questionListLoader) {
        this.loader = questionListLoader;
    }

    @Override
    public void run() {
        this.loader.fragment.loadingIndicator.setVisibility(View.VISIBLE);
        this.loader.fragment.showLoadingDiv();
    }
}
