package com.SyleNex.Forum;

/**
 * Full loading state, used when no non-empty cached list exists. 0 is View.VISIBLE.
 */
public class QuestionListFragmentShowLoading implements Runnable {
    public final QuestionListFragmentLoader loader;

    public QuestionListFragmentShowLoading(QuestionListFragmentLoader questionListLoader) {
        this.loader = questionListLoader;
    }

    @Override
    public void run() {
        this.loader.fragment.loadingIndicator.setVisibility(0);
        this.loader.fragment.showLoadingDiv();
    }
}
