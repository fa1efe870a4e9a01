package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivity;

/**
 * Forwards a click to the activity's digitPress with the clicked view plus the view, digit,
 * position and value captured at construction.
 */
public class TeacherCodeDigit2Listener implements View.OnClickListener {

    public final View view;
    public final int position;
    public final String value;
    public final AssesmentForKidsListActivity activity;
    public final String digit;

    public TeacherCodeDigit2Listener(AssesmentForKidsListActivity assesmentForKidsListActivity, View view, String _digit, int position, String value) {
        activity = assesmentForKidsListActivity;
        this.view = view;
        this.digit = _digit;
        this.position = position;
        this.value = value;
    }

    @Override
    public void onClick(View _view) {
        activity.digitPress(_view, view, digit, position, value);
    }
}
