/*
 * Fragment counterpart of the dashboard's speaking listener; the click goes through the fragment,
 * and the clicked view is never read.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.Settings.ProgressDashboardFragment;

/**
 * Opens the detail screen of the "speaking" skill.
 */
public class SpeakingProgressClickListener implements View.OnClickListener {
    public final ProgressDashboardFragment fragment;

    public SpeakingProgressClickListener(ProgressDashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The key is a fixed lowercase string, so every click opens the same skill.
        fragment.openSkillDetail("speaking");
    }
}
