/*
 * Handles the upgrade tap on the activity-lock screen by opening PinLockActivity with activityName
 * PRO, sliding it in from the right and closing the lock screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.SyleNex.helloenglish.kids.ActivityLockActivity;
import com.SyleNex.helloenglish.kids.PinLockActivity;
import com.helloenglish.kids.R;

/**
 * Upgrade goes through the parents' PIN pad, which opens the pro features list once unlocked.
 */
public class ActivityLockUpgradeListener implements View.OnClickListener {
    public final ActivityLockActivity activity;

    public ActivityLockUpgradeListener(ActivityLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent pinLock = new Intent(activity.getApplicationContext(), PinLockActivity.class);
        pinLock.putExtra("activityName", "PRO");
        activity.startActivity(pinLock);
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        // Finishing here means back from the PIN pad does not return to the lock screen.
        activity.finish();
    }
}
