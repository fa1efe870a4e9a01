package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivity;

public class TeacherCodeDigit4Listener implements View.OnClickListener {

    public final AssesmentForKidsListActivity activity;
    public final View view;
    public final String digit;
    public final int index;
    public final String digitTag;

    /**
     * Both the clicked view and the view captured at construction are passed on; they need not be
     * the same view.
     */
    public void onClick(View view)
    {
        activity.digitPress(view, this.view, digit, index, digitTag);
    }

    public TeacherCodeDigit4Listener(AssesmentForKidsListActivity assesmentForKidsListActivity, View view1, String s, int i, String s1)
    {
        activity = assesmentForKidsListActivity;
        view = view1;
        digit = s;
        index = i;
        digitTag = s1;
    }
}
