/*
 * Click handler on the settings screen that makes the kid level list layout visible; it does not
 * hide it again.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.SettingActivity;
import com.helloenglish.kids.R;

public class KidLevelListShowListener implements View.OnClickListener
{
    public final SettingActivity activity;

    public KidLevelListShowListener(SettingActivity mainActivity)
    {
        this.activity = mainActivity;
        return;
    }


    @Override
    public void onClick(View view)
    {
        activity.findViewById(R.id.kidLevelListLayout).setVisibility(View.VISIBLE);
    }

}
