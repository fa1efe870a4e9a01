package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.ProgressDashboardActivity;

public class ProgressDashboardClickListener7 implements View.OnClickListener{
    public final ProgressDashboardActivity activity;

    public ProgressDashboardClickListener7(ProgressDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The "writing" key must match a skill name that openSkillDetail accepts.
        activity.openSkillDetail("writing");
    }
}
