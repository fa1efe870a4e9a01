/*
 * Click listener that captures a title, an index and a subtitle when it is built and, on click,
 * passes them with the activity to the activity's static unlockScreen method.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivity;

public class AssessmentKidsItemClickListener implements View.OnClickListener{
    /**
     * The values are fixed per instance, so each item needs its own listener.
     */
    public final int index;
    public final String title;
    public final String subtitle;
    public final AssesmentForKidsListActivity activity;

    public AssessmentKidsItemClickListener(AssesmentForKidsListActivity activity, String title, int index, String subtitle) {
        this.activity = activity;
        this.title = title;
        this.index = index;
        this.subtitle = subtitle;
    }

    @Override
    public void onClick(View v) {
        AssesmentForKidsListActivity.unlockScreen(this.activity, this.title, this.index, this.subtitle);
    }
}
