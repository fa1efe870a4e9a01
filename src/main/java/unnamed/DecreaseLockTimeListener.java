package unnamed;

import android.view.View;
import android.widget.SeekBar;

import com.SyleNex.helloenglish.kids.AppLockActivity;

/**
 * Steps the time limit bar down by one. The bar's listener lifts 0 back to 1.
 */
public class DecreaseLockTimeListener implements View.OnClickListener {
    public final AppLockActivity activity;

    public DecreaseLockTimeListener(AppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SeekBar seekBar = activity.timerSeekBar;
        seekBar.setProgress(seekBar.getProgress() - 1);
    }
}
