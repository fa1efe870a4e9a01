/*
 * Opens the pro features list screen from the main activity and swaps the default screen
 * transition for right-in and left-out animations.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.proMode.CAProFeaturesList;
import com.helloenglish.kids.R;

public class ProFeaturesClickListener implements View.OnClickListener {
    public final NewMainActivity activity;

    public ProFeaturesClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, CAProFeaturesList.class));
        // overridePendingTransition has to come right after startActivity to take effect on this
        // launch.
        this.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
