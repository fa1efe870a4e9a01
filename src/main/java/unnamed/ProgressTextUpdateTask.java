/*
 * Runnable that pushes one download progress value to the transport game's progress bar and its
 * text label, with a percent sign after the number.
 */
package unnamed;

import com.SyleNex.helloenglish.practice.TransportGame.TransportGameActivity;

public class ProgressTextUpdateTask implements Runnable {
    public final TransportGameActivity activity;
    public final int progress;

    public ProgressTextUpdateTask(TransportGameActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    /**
     * It touches views, so it must be posted to the UI thread.
     */
    public void run() {
        this.activity.downloadProgress.setProgress(this.progress);
        CommonHelpers.setTextFromBuilderInt(new StringBuilder(), this.progress, "%", this.activity.downloadProgressText);
    }
}
