/*
 * Click handler that makes the country list layout in the settings activity visible; it only shows
 * the list and has no code path that hides it again.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.SettingActivity;
import com.helloenglish.kids.R;

public class CountryListClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public CountryListClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.findViewById(R.id.countryListLayout).setVisibility(View.VISIBLE);
    }
}
