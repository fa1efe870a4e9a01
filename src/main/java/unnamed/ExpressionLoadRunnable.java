package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationWrapper;

/**
 * The expression images are in place; the progress bar starts again from 0 for the speech model
 * download that follows.
 */
public class ExpressionLoadRunnable implements Runnable {
    public final ConversationWrapper.ConversationLoadTask task;

    public ExpressionLoadRunnable(ConversationWrapper.ConversationLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.wrapper.progressBar.setMax(100);
        task.wrapper.progressBar.setProgress(0);
        task.wrapper.progressText.setVisibility(View.VISIBLE);
    }
}
