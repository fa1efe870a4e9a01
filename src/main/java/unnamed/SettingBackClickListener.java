/*
 * Click listener that makes the settings screen act as if back were pressed, by calling its
 * onBackPressed.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.SettingActivity;

public class SettingBackClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public SettingBackClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
