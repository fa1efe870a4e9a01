/*
 * On click, pro users go straight to game revision, called with -1 for both numeric arguments;
 * other users are sent to the pro features list with a right_in/left_out transition.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.kids.ProgressDashboardActivityOld;
import com.SyleNex.proMode.CAProFeaturesList;
import com.helloenglish.kids.R;

public class ProgressDashboardClickListener implements View.OnClickListener {
    public final ProgressDashboardActivityOld activity;

    public ProgressDashboardClickListener(ProgressDashboardActivityOld activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (CAUtility.isProVersion()) {
            NewMainActivity.startGameRevision(activity, -1, -1);
        } else {
            // The intent is built from the application context but started from the activity
            // itself.
            Intent i = new Intent(activity.getApplicationContext(), CAProFeaturesList.class);
            activity.startActivity(i);
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }
}
