package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.PinLockActivity;

public class PinLockDigitListener2 implements View.OnClickListener {
    public final PinLockActivity activity;

    public PinLockDigitListener2(PinLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.digitPress(v);
    }
}
