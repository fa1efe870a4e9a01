/*
 * Click handler holding one progress dashboard fragment; each click passes the fixed key
 * "listening" to the fragment's openSkillDetail.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.Settings.ProgressDashboardFragment;

/**
 * Opens the detail screen of the "listening" skill.
 */
public class ListeningProgressClickListener implements View.OnClickListener {
    public final ProgressDashboardFragment fragment;

    public ListeningProgressClickListener(ProgressDashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openSkillDetail("listening");
    }
}
