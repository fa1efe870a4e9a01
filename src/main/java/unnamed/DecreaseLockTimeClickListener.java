package unnamed;

import android.view.View;
import android.widget.SeekBar;

import com.SyleNex.helloenglish.kids.NewMainActivity;

/**
 * Steps the lock timer bar down by one. The bar's listener lifts 0 back to 1.
 */
public class DecreaseLockTimeClickListener implements View.OnClickListener {
    public final NewMainActivity activity;

    public DecreaseLockTimeClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SeekBar seekBar = activity.lockTimerSeekBar;
        seekBar.setProgress(seekBar.getProgress() - 1);
    }
}
