/*
 * Opens the listening skill detail on the old progress dashboard when its view is clicked, by
 * passing the activity and the fixed key "listening" to openSkillDetailOf.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.ProgressDashboardActivityOld;

public class ProgressListeningListener implements View.OnClickListener {
    public final ProgressDashboardActivityOld activity;
    
    public ProgressListeningListener(ProgressDashboardActivityOld activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        ProgressDashboardActivityOld.openSkillDetailOf(activity, "listening");
    }
}
