/*
 * Forwards a click on a digit button to the activity's digitPress, passing the clicked view along.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.PinLockActivity;

public class PinLockDigit6Listener implements View.OnClickListener {

    public final PinLockActivity activity;

    public PinLockDigit6Listener(PinLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.digitPress(v);
    }
}
