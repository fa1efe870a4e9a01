/*
 * Sets the lock activity's lockScreen view to GONE, which also frees its layout space. Nothing
 * else changes.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.AppLockActivity;

/**
 * Closes the time limit panel without changing the limit.
 */
public class CancelLockAppTimerListener implements View.OnClickListener {
    public final AppLockActivity activity;

    public CancelLockAppTimerListener(AppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.lockScreen.setVisibility(View.GONE);
    }
}
