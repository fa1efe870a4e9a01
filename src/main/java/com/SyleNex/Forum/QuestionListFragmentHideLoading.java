package com.SyleNex.Forum;

import android.view.View;
import android.os.Handler;

public class QuestionListFragmentHideLoading implements Runnable {
    public final QuestionListFragmentLoader loader;

    public QuestionListFragmentHideLoading(QuestionListFragmentLoader questionListLoader) {
        this.loader = questionListLoader;
    }

    /**
     * A cached list is already on screen, so the blocking indicator goes and the
     * lighter refresh spinner takes over.
     */
    @Override
    public void run() {
        this.loader.fragment.loadingIndicator.setVisibility(View.GONE);
        this.loader.fragment.hideLoadingDiv();
        // This runs on the UI thread, so the Handler posts to the main looper. It is posted before
        // any 500 ms stop runnable, so it fires first.
        new Handler().postDelayed(new QuestionListFragmentStartRefreshing(this), 500L);
    }
}
