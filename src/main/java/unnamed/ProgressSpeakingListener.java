/*
 * Click listener on the old progress dashboard that opens one fixed skill's detail through the
 * activity's static helper.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.kids.ProgressDashboardActivityOld;

/**
 * Opens the detail screen of the "speaking" skill.
 */
public class ProgressSpeakingListener implements View.OnClickListener {
    public final ProgressDashboardActivityOld activity;

    public ProgressSpeakingListener(ProgressDashboardActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The writing listener calls the same helper, only with a different key.
        ProgressDashboardActivityOld.openSkillDetailOf(activity, "speaking");
    }
}
