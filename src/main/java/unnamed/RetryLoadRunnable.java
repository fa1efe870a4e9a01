package unnamed;

import com.SyleNex.practice.speaknlearn.ConversationWrapper;

/**
 * Ends the pull-to-refresh spinner once loading has finished, whether it worked or not, so the
 * learner can pull again to retry.
 */
public class RetryLoadRunnable implements Runnable {
    public final ConversationWrapper.ConversationLoadTask task;

    public RetryLoadRunnable(ConversationWrapper.ConversationLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.wrapper.refreshLayout.setRefreshing(false);
    }
}
