package unnamed;

import android.widget.CompoundButton;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.Settings.SettingFragment;

/**
 * Switch that lets the kid change profile from the home screen: stores the choice.
 */
public class SwitchKidCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingFragment fragment;

    public SwitchKidCheckedListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Preferences.put(fragment.activity, "KIDS_CAN_SWITCH_KID_FROM_HOMESCREEN", isChecked);
    }
}
