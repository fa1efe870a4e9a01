package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.Rhyme.RhymeActivity;

import java.util.TimerTask;

/**
 * Fires 10 s after the rhyme's end screen shows without a button being used: moves on as the
 * Next button does.
 */
public class AutoAdvanceTask extends TimerTask {
    public final RhymeActivity activity;

    public AutoAdvanceTask(RhymeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The timer thread cannot start activities' views, so the step is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CAUtility.isActivityDestroyed(activity)) {
                    return;
                }
                new RhymeNextGameClickListener(activity).onClick(null);
            }
        });
    }
}
