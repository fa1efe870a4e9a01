package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivity;

/**
 * Each button gets its own listener holding its view, kidId, level and kidName, which are passed to
 * digitPress with the clicked view.
 */
public class AssessmentDigitClickListener implements View.OnClickListener {
    public final AssesmentForKidsListActivity activity;
    public final View view;
    public final String kidId;
    public final int level;
    public final String kidName;

    public AssessmentDigitClickListener(AssesmentForKidsListActivity activity, View view, String kidId, int level, String kidName) {
        this.activity = activity;
        this.view = view;
        this.kidId = kidId;
        this.level = level;
        this.kidName = kidName;
    }

    @Override
    public void onClick(View v) {
        this.activity.digitPress(v, this.view, this.kidId, this.level, this.kidName);
    }
}
