package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivity;

/**
 * Forwards a click together with the view, digit, index and label captured when the listener was
 * built.
 */
public class TeacherCodeDigit3Listener implements View.OnClickListener {
    public final AssesmentForKidsListActivity activity;
    public final View view;
    public final String digit;
    public final int index;
    public final String label;

    public TeacherCodeDigit3Listener(AssesmentForKidsListActivity activity, View view, String digit, int index, String label) {
        this.activity = activity;
        this.view = view;
        this.digit = digit;
        this.index = index;
        this.label = label;
    }

    @Override
    public void onClick(View view) {
        // Passes both the clicked view and the captured one.
        activity.digitPress(view, this.view, digit, index, label);
    }
}
