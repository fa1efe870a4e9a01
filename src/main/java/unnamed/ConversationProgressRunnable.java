/*
 * Shows a download progress value on the wrapper's progress bar and percentage label, and makes
 * the label visible.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationWrapper;

public class ConversationProgressRunnable implements Runnable {
    public final ConversationWrapper wrapper;
    public final long progress;

    public ConversationProgressRunnable(ConversationWrapper wrapper, long progress) {
        this.wrapper = wrapper;
        this.progress = progress;
    }

    @Override
    public void run() {
        // Values above 100 are capped, e.g. 130 shows as 100 and "100%"; values at or below 100,
        // negatives included, pass through unchanged.
        this.wrapper.progressBar.setProgress(Math.round(this.progress > 100 ? 100.0f : (float) this.progress));
        this.wrapper.progressText.setText("" + (this.progress > 100 ? 100 : this.progress) + "%");
        this.wrapper.progressText.setVisibility(View.VISIBLE);
    }


}
