/*
 * Click handler that hides the country list layout in the settings pane's parent view; GONE also
 * frees the space it took in the layout.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.Settings.SettingPane;
import com.helloenglish.kids.R;

public class CountryListHideListener implements View.OnClickListener {
    public final SettingPane pane;

    public CountryListHideListener(SettingPane pane) {
        this.pane = pane;
    }

    @Override
    public void onClick(View v) {

        pane.parentView.findViewById(R.id.countryListLayout).setVisibility(View.GONE);
    }
}
