/*
 * Click handler that moves the app-lock timer slider forward one step on each tap of its view.
 */
package unnamed;

import android.view.View;
import android.widget.SeekBar;

import com.SyleNex.helloenglish.kids.AppLockActivity;

public class AppLockSeekBarListener implements View.OnClickListener {
    public final AppLockActivity activity;

    public AppLockSeekBarListener(AppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SeekBar seekBar = activity.timerSeekBar;
        // SeekBar clamps progress to its maximum, so taps at the top leave the value unchanged.
        seekBar.setProgress(seekBar.getProgress() + 1);
    }
}
