/*
 * Digit-key click listener for the teacher code entry. It forwards the tapped key and the stored
 * view, kid id, level and kid name to the activity's digitPress.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivity;

public class TeacherCodeDigit1Listener implements View.OnClickListener {
    public final AssesmentForKidsListActivity activity;
    public final String kidId;
    public final int level;
    public final String kidName;
    public final View view;

    public TeacherCodeDigit1Listener(AssesmentForKidsListActivity assesmentForKidsListActivity, View targetView, String kidId, int level, String kidName) {
        this.activity = assesmentForKidsListActivity;
        this.view = targetView;
        this.kidId = kidId;
        this.level = level;
        this.kidName = kidName;
    }

    @Override
    public void onClick(View clicked) {
        // Passes the clicked key and the stored view separately, so one listener type can serve
        // every digit key.
        this.activity.digitPress(clicked, this.view, this.kidId, this.level, this.kidName);
    }
}
