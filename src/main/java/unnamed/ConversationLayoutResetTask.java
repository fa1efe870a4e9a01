/*
 * Runnable that resets the conversation wrapper's progress bar layout, with zero side margins and
 * no vertical centering, and hides the progress text.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.SyleNex.practice.speaknlearn.ConversationWrapper;

public class ConversationLayoutResetTask implements Runnable {
    public final ConversationWrapper.ConversationLoadTask conversation;
    public ConversationLayoutResetTask(ConversationWrapper.ConversationLoadTask task) {
        this.conversation=task;
    }
    @Override
    public void run() {
        RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) conversation.wrapper.progressBar.getLayoutParams();
        params.leftMargin=0;
        params.rightMargin=0;
        // An anchor of 0 clears CENTER_VERTICAL from these params rather than adding it.
        params.addRule(RelativeLayout.CENTER_VERTICAL,0);
        // The edited params object is set back on the view so the new margins and rules take
        // effect.
        conversation.wrapper.progressBar.setLayoutParams(params);
        conversation.wrapper.progressText.setVisibility(View.GONE);
    }
}
