package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;

/**
 * Hides the activity's lock screen on click; the clicked view is ignored.
 */
public class NewMainCancelLockScreenListener implements View.OnClickListener {
    public final NewMainActivity activity;
    
    public NewMainCancelLockScreenListener(NewMainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        NewMainActivity.callHideLockScreen(activity);
    }
}
