/*
 * Click handler that opens the old progress dashboard's skill detail for the fixed skill key
 * objectIdentification.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.ProgressDashboardActivityOld;

public class OldDashboardObjectIdentificationListener implements android.view.View.OnClickListener{
    public final ProgressDashboardActivityOld activity;
    
    public OldDashboardObjectIdentificationListener(ProgressDashboardActivityOld activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        ProgressDashboardActivityOld.openSkillDetailOf(this.activity, "objectIdentification");
    }
}
