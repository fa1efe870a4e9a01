/*
 * Click listener that opens the progress dashboard's detail for the skill key "object
 * Identification", passed exactly as written.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.ProgressDashboardActivity;

public class ObjectIdentificationClickListener implements View.OnClickListener {
    public final ProgressDashboardActivity activity;

    public ObjectIdentificationClickListener(ProgressDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openSkillDetail("object Identification");
    }
}
