/*
 * Reads the chosen minutes from lockTimeBox and timerSeekBar through getLockMinutes, writes the
 * deadline, confirms it in a toast, then replaces the lock screen with NewMainActivity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.kids.AppLockActivity;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.helloenglish.kids.R;

/**
 * Stores a new deadline, now plus the chosen minutes, under KIDS_APP_LOCK_TIME and returns to
 * the home screen, which locks again once that time has passed.
 */
public class DoneLockAppTimerListener implements View.OnClickListener {
    public final AppLockActivity activity;

    public DoneLockAppTimerListener(AppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.lockScreen.setVisibility(View.GONE);
        long minutes = CommonHelpers.getLockMinutes(activity.lockTimeBox, activity.timerSeekBar);
        // Multiplying by the long minutes keeps the product in long, so 30 minutes adds 1,800,000
        // ms to now.
        long timeLimit = System.currentTimeMillis() + minutes * 60 * 1000L;
        Preferences.put(activity, "KIDS_APP_LOCK_TIME", timeLimit);
        // The singular word is used only for exactly 1 minute.
        CAUtility.showToast(CAUtility.getAppString(R.string.time_limit_set) + ": " + minutes + " "
                + CAUtility.getAppString(minutes == 1 ? R.string.minute : R.string.minutes));
        // The transition is set after startActivity, and finish drops this screen so Back does not
        // return to it.
        activity.startActivity(new Intent(activity, NewMainActivity.class));
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        activity.finish();
    }
}
