/*
 * Opens the skill detail for one grammar section, fixed when the listener is built, by handing the
 * activity and section name to the activity's static launcher on every click.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.dashboard.GrammarSectionActivity;

public class GrammarSectionClickListener implements View.OnClickListener {
    public final GrammarSectionActivity activity;
    public final String sectionName;

    public GrammarSectionClickListener(GrammarSectionActivity activity, String sectionName) {
        this.activity = activity;
        this.sectionName = sectionName;
    }

    @Override
    public void onClick(View v) {
        GrammarSectionActivity.launchSkillDetail(this.activity, this.sectionName);
    }
}
