package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivity;

/**
 * Forwards a click together with the view, kidId, level and kidName captured when the listener was
 * built.
 */
public class TeacherCodeDigit3Listener implements View.OnClickListener {
    public final AssesmentForKidsListActivity activity;
    public final View view;
    public final String kidId;
    public final int level;
    public final String kidName;

    public TeacherCodeDigit3Listener(AssesmentForKidsListActivity activity, View view, String kidId, int level, String kidName) {
        this.activity = activity;
        this.view = view;
        this.kidId = kidId;
        this.level = level;
        this.kidName = kidName;
    }

    @Override
    public void onClick(View view) {
        // Passes both the clicked view and the captured one.
        activity.digitPress(view, this.view, kidId, level, kidName);
    }
}
