package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.PinLockActivity;

/**
 * Forwards a click on digit key 9, with the clicked view, to the PIN pad's digitPress.
 */
public class PinLockDigit9Listener implements View.OnClickListener {
    public final PinLockActivity activity;

    public PinLockDigit9Listener(PinLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.digitPress(v);
    }
}
