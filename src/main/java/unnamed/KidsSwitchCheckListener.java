/*
 * Writes the settings switch state to the boolean preference KIDS_CAN_SWITCH_KID_FROM_HOMESCREEN
 * on every toggle, so the stored value tracks the switch.
 */
package unnamed;

import android.widget.CompoundButton;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.kids.SettingActivity;

public class KidsSwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public KidsSwitchCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Preferences.put(this.activity.getApplicationContext(), "KIDS_CAN_SWITCH_KID_FROM_HOMESCREEN", isChecked);
    }
}
