/*
 * Hides the app lock screen when the attached view is clicked, by setting the activity's
 * lockScreen to GONE so it also stops taking layout space.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.AppLockActivity;

public class AppLockCloseLockTimerListener implements View.OnClickListener {

    public final AppLockActivity activity;

    public AppLockCloseLockTimerListener(AppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.lockScreen.setVisibility(View.GONE);
    }
}
