package unnamed;

import android.app.Activity;
import android.view.View;

import com.helloenglish.kids.R;

/**
 * A tap on the dimmed area around the country list closes the list.
 */
public class CountryListLayoutClickListener implements View.OnClickListener {
    public final Activity activity;

    public CountryListLayoutClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.findViewById(R.id.countryListLayout).setVisibility(View.GONE);
    }
}
