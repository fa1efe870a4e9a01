/*
 * Runnable that sets the progress bar of the load task's wrapper to a maximum of 100, so progress
 * values act as percentages.
 */
package unnamed;

import com.SyleNex.practice.speaknlearn.ConversationWrapper;

public class ProgressMaxSetter implements Runnable {
    public final ConversationWrapper.ConversationLoadTask owner;

    public ProgressMaxSetter(ConversationWrapper.ConversationLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.wrapper.progressBar.setMax(100);
    }
}
