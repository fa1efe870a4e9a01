/*
 * Click handler bound to one dashboard activity; the clicked view is never read.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.kids.ProgressDashboardActivity;

/**
 * Opens the detail screen of the "speaking" skill.
 */
public class SpeakingClickListener implements View.OnClickListener {
    public final ProgressDashboardActivity activity;

    public SpeakingClickListener(ProgressDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The skill key is fixed, so every view carrying this listener opens the same skill.
        activity.openSkillDetail("speaking");
    }
}
