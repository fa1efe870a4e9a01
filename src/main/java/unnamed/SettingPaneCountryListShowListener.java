/*
 * Click listener that makes the country list layout inside the setting pane's parent view visible;
 * it only ever shows that layout and never hides it.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.Settings.SettingPane;
import com.helloenglish.kids.R;

public class SettingPaneCountryListShowListener implements View.OnClickListener {

    public final SettingPane pane;

    public SettingPaneCountryListShowListener(SettingPane settingPane) {
        this.pane = settingPane;
    }

    @Override
    public void onClick(View v) {
        pane.parentView.findViewById(R.id.countryListLayout).setVisibility(View.VISIBLE);
    }
}
