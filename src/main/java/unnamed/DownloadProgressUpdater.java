package unnamed;

import android.app.Activity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.helloenglish.kids.R;

/**
 * Posted to the UI thread while a game's content downloads: shows the percent done in the
 * screen's downloadProgress bar and downloadProgressText label.
 */
public class DownloadProgressUpdater implements Runnable {
    public final Activity activity;
    public final int progress;

    public DownloadProgressUpdater(Activity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        ProgressBar bar = (ProgressBar) activity.findViewById(R.id.downloadProgress);
        TextView text = (TextView) activity.findViewById(R.id.downloadProgressText);
        if (bar != null) {
            bar.setProgress(progress);
        }
        if (text != null) {
            // Writes the value followed by a percent sign.
            CommonHelpers.setTextFromBuilderInt(new StringBuilder(), progress, "%", text);
        }
    }
}
