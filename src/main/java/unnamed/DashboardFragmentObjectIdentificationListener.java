/*
 * Click handler that opens the progress dashboard fragment's skill detail for the object
 * identification skill, always passing that same fixed label string.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.Settings.ProgressDashboardFragment;

public class DashboardFragmentObjectIdentificationListener implements View.OnClickListener {
    public final ProgressDashboardFragment fragment;

    public DashboardFragmentObjectIdentificationListener(ProgressDashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openSkillDetail("object Identification");
    }
}
