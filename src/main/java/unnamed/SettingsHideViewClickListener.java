/*
 * Hides the activity's addKidLayout when the attached view is clicked, setting it to GONE so it
 * also stops taking layout space.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.SettingActivity;

public class SettingsHideViewClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public SettingsHideViewClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.addKidLayout.setVisibility(View.GONE);
    }
}
