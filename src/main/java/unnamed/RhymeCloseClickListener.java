package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.Rhyme.RhymeActivity;
import com.helloenglish.kids.R;

/**
 * Close button of the rhyme's end screen: stops the auto-advance timer and leaves the rhyme.
 */
public class RhymeCloseClickListener implements View.OnClickListener {
    public final RhymeActivity activity;

    public RhymeCloseClickListener(RhymeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.nextGameTimer != null) {
            activity.nextGameTimer.cancel();
        }
        activity.finish();
        activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
