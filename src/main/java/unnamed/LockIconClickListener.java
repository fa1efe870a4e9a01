package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.AppLockActivity;
import com.SyleNex.helloenglish.kids.NewMainActivity;

/**
 * On the home screen the lock icon opens the parents' PIN pad. On the time's-up screen it opens
 * the time limit panel, preset to 30 minutes.
 */
public class LockIconClickListener implements View.OnClickListener {
    public final NewMainActivity newMainActivity;
    public final AppLockActivity appLockActivity;

    public LockIconClickListener(NewMainActivity activity) {
        this.newMainActivity = activity;
        this.appLockActivity = null;
    }

    public LockIconClickListener(AppLockActivity activity) {
        this.newMainActivity = null;
        this.appLockActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (newMainActivity != null) {
            NewMainActivity.showLockScreen(newMainActivity);
        } else {
            appLockActivity.timerSeekBar.setProgress(30);
            appLockActivity.lockTimeBox.setText("30");
            appLockActivity.lockScreen.setVisibility(View.VISIBLE);
        }
    }
}
