/*
 * Opens the progress dashboard's detail view for the reading skill when the bound view is clicked.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.Settings.ProgressDashboardFragment;

public class ReadingProgressClickListener implements View.OnClickListener {
    public final ProgressDashboardFragment fragment;

    public ReadingProgressClickListener(ProgressDashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openSkillDetail("reading");
    }
}
