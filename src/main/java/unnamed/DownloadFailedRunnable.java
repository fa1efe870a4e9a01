package unnamed;

import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.WritingGame.WritinhMainActivity;

/**
 * Runs on the UI thread when the writing game's content could not be downloaded: hides the
 * download progress and offers the retry layout.
 */
public class DownloadFailedRunnable implements Runnable {
    public final WritinhMainActivity.DownloadTask holder;

    public DownloadFailedRunnable(WritinhMainActivity.DownloadTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(holder.activity)) {
            return;
        }
        holder.activity.downloadLayout.setVisibility(View.GONE);
        holder.activity.retryLayout.setVisibility(View.VISIBLE);
    }
}
