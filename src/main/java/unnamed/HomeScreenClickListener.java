/*
 * Handles a home-screen tap in one of two ways: it opens kid selection, or it shows the lock
 * screen, depending on a stored preference.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.kids.ChooseKidActivity;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.helloenglish.kids.R;

public class HomeScreenClickListener implements View.OnClickListener {

    public final NewMainActivity activity;

    public HomeScreenClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flag defaults to false, so the lock screen is shown unless the preference was
        // explicitly set to true.
        if (Preferences.get(activity.getApplicationContext(), "KIDS_CAN_SWITCH_KID_FROM_HOMESCREEN", false)) {
            Intent ii = new Intent(activity, ChooseKidActivity.class);
            activity.startActivity(ii);
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            // Finishing removes this activity, so going back from kid selection does not return
            // here.
            activity.finish();
        } else {
            NewMainActivity.showLockScreen(activity);
        }
    }
}
