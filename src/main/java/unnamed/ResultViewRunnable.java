/*
 * Runnable that hides the writing game's retry layout and shows its rhyme background and download
 * layout, reaching all three views through the task's activity.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.WritingGame.WritinhMainActivity;

public class ResultViewRunnable implements Runnable {
    public final WritinhMainActivity.PrepareTask viewHolder;

    public ResultViewRunnable(WritinhMainActivity.PrepareTask viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void run() {
        viewHolder.activity.retryLayout.setVisibility(View.GONE);
        viewHolder.activity.rhymeBackground.setVisibility(View.VISIBLE);
        viewHolder.activity.downloadLayout.setVisibility(View.VISIBLE);
    }
}
