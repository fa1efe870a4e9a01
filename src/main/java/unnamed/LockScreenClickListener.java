package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.AppLockActivity;
import com.SyleNex.helloenglish.kids.PinLockActivity;

/**
 * Consumes taps on the lock panel itself so they do not reach the views behind it.
 */
public class LockScreenClickListener implements View.OnClickListener {

    public LockScreenClickListener(AppLockActivity activity) {
    }

    public LockScreenClickListener(PinLockActivity activity) {
    }

    @Override
    public void onClick(View v) {
    }
}
