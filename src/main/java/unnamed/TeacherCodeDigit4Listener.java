/*
 * A click handler for one passcode digit key. It forwards the tapped view to the activity's
 * digitPress, together with the passcode view, kid id, level and kid name that were captured when
 * the listener was built.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivity;

public class TeacherCodeDigit4Listener implements View.OnClickListener {

    public final AssesmentForKidsListActivity activity;
    public final View view;
    public final String kidId;
    public final int level;
    public final String kidName;

    public void onClick(View view)
    {
        // Here the view parameter is the key that was tapped, while this.view is the passcode view
        // captured at construction.
        activity.digitPress(view, this.view, kidId, level, kidName);
    }

    public TeacherCodeDigit4Listener(AssesmentForKidsListActivity assesmentForKidsListActivity, View view1, String kidIdValue, int levelValue, String kidNameValue)
    {
        activity = assesmentForKidsListActivity;
        view = view1;
        kidId = kidIdValue;
        level = levelValue;
        kidName = kidNameValue;
    }
}
