/*
 * Runnable built with a WritinhMainActivity.DownloadTask: unless the activity is destroyed, it
 * hides the retry layout and shows the rhyme background and the download layout.
 */
package unnamed;

import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.WritingGame.WritinhMainActivity;

public class ShowResultViewsRunnable implements Runnable {
    public final WritinhMainActivity.DownloadTask holder;

    public ShowResultViewsRunnable(WritinhMainActivity.DownloadTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(holder.activity)) {
            return;
        }
        this.holder.activity.retryLayout.setVisibility(View.GONE);
        this.holder.activity.rhymeBackground.setVisibility(View.VISIBLE);
        this.holder.activity.downloadLayout.setVisibility(View.VISIBLE);
    }
}
