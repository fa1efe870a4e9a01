/*
 * Reveals the country list panel of the main activity when the attached view is clicked.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.helloenglish.kids.R;

public class CountryListShowListener implements View.OnClickListener {
    public final NewMainActivity activity;

    public CountryListShowListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only changes visibility and never hides the panel again.
        activity.findViewById(R.id.countryListLayout).setVisibility(View.VISIBLE);
    }
}
