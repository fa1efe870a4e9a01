/*
 * Holds the dashboard fragment and, on any click, calls its openSkillDetail with the fixed key
 * "writing"; the clicked view is ignored.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.Settings.ProgressDashboardFragment;

/**
 * Opens the detail screen of the "writing" skill.
 */
public class WritingProgressClickListener implements View.OnClickListener {
    public final ProgressDashboardFragment fragment;

    public WritingProgressClickListener(ProgressDashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openSkillDetail("writing");
    }
}
