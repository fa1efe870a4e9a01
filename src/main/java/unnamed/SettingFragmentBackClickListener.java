/*
 * Click listener that forwards each click to the held SettingFragment's onBackPressed, so the
 * clicked view acts as a back action.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.Settings.SettingFragment;

public class SettingFragmentBackClickListener implements View.OnClickListener {
    public final SettingFragment fragment;
    public SettingFragmentBackClickListener(SettingFragment settingFragment) {
        this.fragment=settingFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onBackPressed();
    }
}
