package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivity;

/**
 * Each button gets its own listener holding its view, digit, index and value, which are passed to
 * digitPress with the clicked view.
 */
public class AssessmentDigitClickListener implements View.OnClickListener {
    public final AssesmentForKidsListActivity activity;
    public final View view;
    public final String digit;
    public final int index;
    public final String value;

    public AssessmentDigitClickListener(AssesmentForKidsListActivity activity, View view, String digit, int index, String value) {
        this.activity = activity;
        this.view = view;
        this.digit = digit;
        this.index = index;
        this.value = value;
    }

    @Override
    public void onClick(View v) {
        this.activity.digitPress(v, this.view, this.digit, this.index, this.value);
    }
}
