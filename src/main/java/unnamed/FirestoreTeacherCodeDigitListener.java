package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivityFirestore;

/**
 * Forwards a click to the host's digitPress, together with the view, kidId, level and kidName
 * captured when this listener was built.
 */
public class FirestoreTeacherCodeDigitListener implements View.OnClickListener {
    public final AssesmentForKidsListActivityFirestore host;
    public final View view;
    public final String kidId;
    public final int level;
    public final String kidName;

    public FirestoreTeacherCodeDigitListener(AssesmentForKidsListActivityFirestore host, View view, String kidId, int level, String kidName) {
        this.host = host;
        this.view = view;
        this.kidId = kidId;
        this.level = level;
        this.kidName = kidName;
    }

    public void onClick(View clickedView)
    {
        // Passes both the view that was clicked and the stored view; they are separate arguments.
        this.host.digitPress(clickedView, this.view, this.kidId, this.level, this.kidName);
    }
}
