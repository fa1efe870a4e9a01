/*
 * Click listener that sends every click on its view to the held PinLockActivity's onBackPressed.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.PinLockActivity;

public class BackPressClickListener implements View.OnClickListener {

    public final PinLockActivity activity;

    public BackPressClickListener(PinLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
