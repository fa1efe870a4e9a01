package unnamed;

import android.app.Activity;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;

import java.util.TimerTask;

/**
 * Runs once, some seconds after a tracing game's end screen appears, if the child has not left it:
 * opens the next task on the home screen's list (the "mainActivityPosition" extra plus one), or
 * just closes the game when it was not opened from that list.
 */
public class GameEndTimerTask extends TimerTask {
    public final Activity activity;

    public GameEndTimerTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CAUtility.isActivityDestroyed(activity)) {
                    return;
                }
                if (activity.getIntent().getExtras() != null
                        && activity.getIntent().getExtras().containsKey("mainActivityPosition")) {
                    NewMainActivity.startActivity(activity, activity.getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                }
                activity.finish();
            }
        });
    }
}
