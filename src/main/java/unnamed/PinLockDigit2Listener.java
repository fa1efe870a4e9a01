/*
 * Forwards a click on this digit button to the PIN lock activity's digitPress, passing the clicked
 * view unchanged.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.PinLockActivity;

public class PinLockDigit2Listener implements View.OnClickListener {
    public final PinLockActivity activity;

    public PinLockDigit2Listener(PinLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.digitPress(v);
    }
}
