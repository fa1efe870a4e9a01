/*
 * Sends a tap on a PIN keypad digit to the activity's digitPress, passing the clicked view along.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.PinLockActivity;

public class PinLockDigit3Listener implements  View.OnClickListener {
    public final PinLockActivity activity;

    public PinLockDigit3Listener(PinLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.digitPress(view);
    }
}
