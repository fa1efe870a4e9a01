/*
 * Click handler that hides the settings screen's edit-kid layout using GONE, which also frees the
 * space it occupied.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.SettingActivity;

public class SettingHideListener implements View.OnClickListener {

    public final SettingActivity activity;

    public SettingHideListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onClick(View view) {
        activity.editKidLayout.setVisibility(View.GONE);
    }
}
