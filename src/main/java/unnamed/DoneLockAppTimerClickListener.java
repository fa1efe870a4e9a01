package unnamed;

import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.helloenglish.kids.R;

/**
 * Closes the time limit panel and stores the deadline, now plus the chosen minutes in epoch
 * milliseconds, under KIDS_APP_LOCK_TIME, where the home screen's lock check reads it.
 */
public class DoneLockAppTimerClickListener implements View.OnClickListener {
    public final NewMainActivity activity;

    public DoneLockAppTimerClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.emptyStateLayout.setVisibility(View.GONE);
        int minutes = CommonHelpers.getEditTextInt(activity.searchEditText);
        long timeLimit = System.currentTimeMillis() + minutes * 60 * 1000L;
        Preferences.put(activity, "KIDS_APP_LOCK_TIME", timeLimit);
        CAUtility.showToast(CAUtility.getAppString(R.string.time_limit_set) + ": " + minutes + " "
                + CAUtility.getAppString(minutes == 1 ? R.string.minute : R.string.minutes));
    }
}
