/*
 * Click handler that advances the main screen's lock timer slider by one step on each tap.
 */
package unnamed;

import android.view.View;
import android.widget.SeekBar;

import com.SyleNex.helloenglish.kids.NewMainActivity;

public class NewMainSeekBarListener implements View.OnClickListener {
    public final NewMainActivity activity;

    public NewMainSeekBarListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SeekBar seekBar = activity.lockTimerSeekBar;
        // SeekBar clamps values past its maximum.
        seekBar.setProgress(seekBar.getProgress() + 1);
    }
}
