/*
 * Click handler on the settings screen that hides the kid-editing layout by setting it to GONE, so
 * the layout no longer takes up space.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.SettingActivity;

public class SettingClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public SettingClickListener(SettingActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.editKidLayout.setVisibility(View.GONE);
    }
}
