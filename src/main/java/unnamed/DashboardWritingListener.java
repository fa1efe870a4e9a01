/*
 * Click listener that opens the writing skill detail screen on the progress dashboard activity it
 * was given.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.ProgressDashboardActivity;

public class DashboardWritingListener implements View.OnClickListener{
    public final ProgressDashboardActivity activity;

    public DashboardWritingListener(ProgressDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openSkillDetail("writing");
    }
}
