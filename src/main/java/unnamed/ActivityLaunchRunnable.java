package unnamed;

import com.SyleNex.practice.speaknlearn.ConversationWrapper;

/**
 * The game screen has been started, so the loading screen closes and back leads past it.
 */
public class ActivityLaunchRunnable implements Runnable {
    public final ConversationWrapper.ConversationLoadTask task;

    public ActivityLaunchRunnable(ConversationWrapper.ConversationLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.wrapper.finish();
    }
}
