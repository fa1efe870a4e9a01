/*
 * Click handler that reveals the country list layout in the settings fragment's root view by
 * setting it VISIBLE, which undoes a GONE state.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.Settings.SettingFragment;
import com.helloenglish.kids.R;

public class SettingFragmentCountryListShowListener implements View.OnClickListener {
    public final SettingFragment fragment;

    public SettingFragmentCountryListShowListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.rootView.findViewById(R.id.countryListLayout).setVisibility(View.VISIBLE);
    }
}
