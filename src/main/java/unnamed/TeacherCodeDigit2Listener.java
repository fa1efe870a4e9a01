package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivity;

/**
 * Forwards a click to the activity's digitPress with the clicked view plus the view, kidId,
 * level and kidName captured at construction.
 */
public class TeacherCodeDigit2Listener implements View.OnClickListener {

    public final View view;
    public final int level;
    public final String kidName;
    public final AssesmentForKidsListActivity activity;
    public final String kidId;

    public TeacherCodeDigit2Listener(AssesmentForKidsListActivity assesmentForKidsListActivity, View view, String kidId, int level, String kidName) {
        activity = assesmentForKidsListActivity;
        this.view = view;
        this.kidId = kidId;
        this.level = level;
        this.kidName = kidName;
    }

    @Override
    public void onClick(View _view) {
        activity.digitPress(_view, view, kidId, level, kidName);
    }
}
