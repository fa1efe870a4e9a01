/*
 * Click handler that opens the skill detail of the "reading" skill from the old progress
 * dashboard, passing the activity given at construction.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.ProgressDashboardActivityOld;

public class OldDashboardReadingListener implements View.OnClickListener {

    private final ProgressDashboardActivityOld activity;
    public OldDashboardReadingListener(ProgressDashboardActivityOld activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        ProgressDashboardActivityOld.openSkillDetailOf(activity,"reading");
    }
}
