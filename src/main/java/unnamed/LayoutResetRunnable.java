/*
 * Runs against the wrapper owned by a conversation load task, reaching its progress bar and text
 * through the task's wrapper field; it changes only layout and visibility.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.SyleNex.practice.speaknlearn.ConversationWrapper;

public class LayoutResetRunnable implements Runnable {
    public final ConversationWrapper.ConversationLoadTask wrapper;

    public LayoutResetRunnable(final ConversationWrapper.ConversationLoadTask wrapper) {
        this.wrapper = wrapper;
    }
    @Override
    public void run() {
        // Reset the progress bar's margins and vertical centering, then hide the progress text
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.wrapper.wrapper.progressBar.getLayoutParams();
        param.leftMargin = 0;
        param.rightMargin = 0;
        // In RelativeLayout, a subject of 0 removes the CENTER_VERTICAL rule; setLayoutParams
        // afterwards applies the changed params.
        param.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        this.wrapper.wrapper.progressBar.setLayoutParams(param);
        this.wrapper.wrapper.progressText.setVisibility(View.GONE);
    }
}
