/*
 * Click handler that acts like the system back button: a tap on its view calls onBackPressed on
 * the activity it holds.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.ActivityLockActivity;

public class ActivityLockBackListener  implements View.OnClickListener {
    public final ActivityLockActivity activity;

    public ActivityLockBackListener(ActivityLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
