/*
 * Gives the pro features screen's back control the same behaviour as the system back button by
 * calling its onBackPressed.
 */
package unnamed;

import android.view.View;

import com.SyleNex.proMode.CAProFeaturesList;

public class  ProFeaturesBackClickListener implements View.OnClickListener {
    public final CAProFeaturesList features;

    public ProFeaturesBackClickListener(CAProFeaturesList features) {
        super();

        this.features = features;
    }

    @Override
    public void onClick(View v) {
        this.features.onBackPressed();
    }
}
