package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.ProgressDashboardActivityOld;

/**
 * Opens the reading skill detail screen for the held activity whenever the attached view is
 * clicked.
 */
public class ProgressDashboardClickListener3 implements View.OnClickListener {

    private final ProgressDashboardActivityOld activity;
    public ProgressDashboardClickListener3(ProgressDashboardActivityOld activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        ProgressDashboardActivityOld.openSkillDetailOf(activity,"reading");
    }
}
