package unnamed;

import android.widget.CompoundButton;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.Settings.SettingPane;

/**
 * Switch that lets the kid change profile from the home screen: stores the choice.
 */
public class KidsSwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingPane pane;

    public KidsSwitchCheckedListener(SettingPane pane) {
        this.pane = pane;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Preferences.put(pane.activity, "KIDS_CAN_SWITCH_KID_FROM_HOMESCREEN", isChecked);
    }
}
