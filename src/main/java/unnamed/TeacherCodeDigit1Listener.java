package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivity;

/**
 * Captures the row's values when the listener is created and passes them with the clicked view to
 * the activity.
 */
public class TeacherCodeDigit1Listener implements View.OnClickListener {
    public final AssesmentForKidsListActivity activity;
    public final String digit;
    public final int position;
    public final String tag;
    public final View view;

    public TeacherCodeDigit1Listener(AssesmentForKidsListActivity assesmentForKidsListActivity, View targetView, String digit, int i, String tag) {
        this.activity = assesmentForKidsListActivity;
        this.view = targetView;
        this.digit = digit;
        this.position = i;
        this.tag = tag;
    }

    /**
     * The clicked view and the stored target view are passed separately.
     */
    @Override
    public void onClick(View clicked) {
        this.activity.digitPress(clicked, this.view, this.digit, this.position, this.tag);
    }
}
