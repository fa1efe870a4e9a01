/*
 * Click handler on the progress dashboard that opens the skill detail for "reading", whichever
 * view was tapped.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.ProgressDashboardActivity;

public class DashboardReadingListener implements View.OnClickListener {

    public final ProgressDashboardActivity activity;

    public DashboardReadingListener(ProgressDashboardActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {

        activity.openSkillDetail("reading");

    }
}
