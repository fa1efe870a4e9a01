package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.SettingActivity;

public class SwitchCurrentKidClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SwitchCurrentKidClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    /**
     * Ignores the clicked view and always calls SettingActivity.accessSwitchCurrentKid with the
     * activity held here.
     */
    @Override
    public void onClick(View view) {
        SettingActivity.accessSwitchCurrentKid(activity);
    }
}
