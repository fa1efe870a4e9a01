/*
 * Runnable that sets the maximum of the load task's wrapper progress bar to 100, putting progress
 * on a 0 to 100 scale.
 */
package unnamed;

import com.SyleNex.practice.speaknlearn.ConversationWrapper;

public class ProgressMaxSetter2 implements Runnable {
    public final ConversationWrapper.ConversationLoadTask owner;

    public ProgressMaxSetter2(ConversationWrapper.ConversationLoadTask conversationLoadTask){
        owner = conversationLoadTask;
    }
    @Override
    public void run() {
        owner.wrapper.progressBar.setMax(100);
    }
}
