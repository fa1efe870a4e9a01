/*
 * Click handler that makes a tap on its view behave like the back button by calling the settings
 * activity's onBackPressed.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.SettingActivity;

public class SettingActivityBackListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingActivityBackListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
