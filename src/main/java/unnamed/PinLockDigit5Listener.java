package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.PinLockActivity;

/**
 * Forwards a click on digit key 5, with the clicked view, to the PIN pad's digitPress.
 */
public class PinLockDigit5Listener implements View.OnClickListener {
    public final PinLockActivity activity;

    public PinLockDigit5Listener(PinLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.digitPress(v);
    }
}
