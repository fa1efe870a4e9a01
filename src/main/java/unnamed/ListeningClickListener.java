/*
 * Click handler holding one dashboard activity; each click passes the fixed key "listening" to its
 * openSkillDetail, which does the work.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.kids.ProgressDashboardActivity;

/**
 * Opens the detail screen of the "listening" skill.
 */
public class ListeningClickListener implements View.OnClickListener {
    public final ProgressDashboardActivity activity;

    public ListeningClickListener(ProgressDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openSkillDetail("listening");
    }
}
