/*
 * Routes a click on the view to the PinLockActivity's onBackPressed, so it acts like the back
 * action.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.PinLockActivity;

public class PinLockBackListener implements View.OnClickListener {
    public final PinLockActivity activity;

    public PinLockBackListener(PinLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
