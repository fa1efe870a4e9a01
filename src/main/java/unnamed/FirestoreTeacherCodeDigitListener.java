package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivityFirestore;

/**
 * Forwards a click to the host's digitPress, together with the view, digit, index and text
 * captured when this listener was built.
 */
public class FirestoreTeacherCodeDigitListener implements View.OnClickListener {
    public final AssesmentForKidsListActivityFirestore host;
    public final View view;
    public final String digit;
    public final int index;
    public final String text;

    public FirestoreTeacherCodeDigitListener(AssesmentForKidsListActivityFirestore host, View view, String digit, int index, String text) {
        this.host = host;
        this.view = view;
        this.digit = digit;
        this.index = index;
        this.text = text;
    }

    public void onClick(View clickedView)
    {
        // Passes both the view that was clicked and the stored view; they are separate arguments.
        this.host.digitPress(clickedView, this.view, this.digit, this.index, this.text);
    }
}
