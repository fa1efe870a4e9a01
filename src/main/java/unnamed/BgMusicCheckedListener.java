/*
 * Switch listener that saves the music on/off choice as a preference through the pane's activity.
 */
package unnamed;

import android.widget.CompoundButton;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.Settings.SettingPane;

/**
 * Switch for the home screen background music: stores the choice.
 */
public class BgMusicCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingPane pane;

    public BgMusicCheckedListener(SettingPane pane) {
        this.pane = pane;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs on every checked change, including ones made in code through setChecked, and stores
        // the new state as a boolean.
        Preferences.put(pane.activity, "IS_HOMESCREEN_BG_MUSIC_ON", isChecked);
    }
}
