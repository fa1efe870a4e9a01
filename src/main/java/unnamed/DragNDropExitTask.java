/*
 * Timer task that leaves the drag-and-drop free style game. Since a TimerTask runs on the timer's
 * own thread, it posts its work to the activity's UI thread, where the intent extras and the
 * activity's state are checked before sound is stopped or the activity finished.
 */
package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGameFreeStyle;
import com.helloenglish.kids.R;

import java.util.TimerTask;

public class DragNDropExitTask extends TimerTask
{
    public final DragNDropGameFreeStyle activity;

    public DragNDropExitTask(DragNDropGameFreeStyle activity)
    {
        super();
        this.activity = activity;
        return;
    }


    @Override
    public void run()
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing happens when the intent has no extras or the activity is already
                // destroyed.
                if (activity.getIntent().getExtras() != null && !CAUtility.isActivityDestroyed(activity)) {
                    activity.keepSoundOnStop = true;
                    NewMainActivity.stopAllSound();
                    if (activity.getIntent().getExtras().containsKey("mainActivityPosition")) {
                        // Opens the main screen at the next position, e.g. a stored position 3
                        // opens position 4.
                        NewMainActivity.startActivity(activity, activity.getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                        activity.finish();
                    } else {
                        activity.finish();
                        activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    }
                }
            }
        });
    }
}
