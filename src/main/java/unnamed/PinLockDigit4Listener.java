/*
 * Forwards each click to the pin lock activity's digitPress, passing the clicked view unchanged.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.PinLockActivity;

public class PinLockDigit4Listener implements View.OnClickListener {
    public final PinLockActivity activity;

    public PinLockDigit4Listener(PinLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.digitPress(v);
    }
}
