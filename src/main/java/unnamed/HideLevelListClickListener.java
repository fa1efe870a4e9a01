/*
 * On each click, looks up kidLevelListLayout in SettingActivity and sets it GONE, which hides it
 * and frees its space in the layout.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.SettingActivity;
import com.helloenglish.kids.R;

public class HideLevelListClickListener implements View.OnClickListener{

    public final SettingActivity activity;

    public HideLevelListClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.findViewById(R.id.kidLevelListLayout).setVisibility(View.GONE);
    }
}
