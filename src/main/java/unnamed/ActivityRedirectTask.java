/*
 * Timer task that, when it fires, switches to the writing activity's UI thread and calls
 * NewMainActivity.startActivity with the position after the one stored in the launching intent.
 */
package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.WritingGame.WritinhMainActivity;
import com.SyleNex.helloenglish.kids.NewMainActivity;

import java.util.TimerTask;

public class ActivityRedirectTask extends TimerTask {
    public final WritinhMainActivity activity;

    public ActivityRedirectTask(WritinhMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The jump is skipped when the intent has no extras or the activity is destroyed.
                // A missing key reads as 0, so a stored position of 3 gives 4 and no position
                // gives 1.
                if (activity.getIntent().getExtras() != null &&
                        !CAUtility.isActivityDestroyed(activity)) {
                    NewMainActivity.startActivity(activity,
                            activity.getIntent().getExtras().getInt("mainActivityPosition") + 1,
                            null);
                }
            }
        });
    }
}
