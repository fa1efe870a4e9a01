/*
 * Click listener that calls the activity's hidePinLockFor with the view given at construction.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivityFirestore;

public class FirestoreAssessmentClickListener implements View.OnClickListener {
    public final AssesmentForKidsListActivityFirestore activity;
    public final View view;

    public FirestoreAssessmentClickListener(AssesmentForKidsListActivityFirestore assesmentForKidsListActivityFirestore, View targetView) {
        this.activity = assesmentForKidsListActivityFirestore;
        this.view = targetView;
    }

    @Override
    public void onClick(View clicked) {
        // Passes the stored view, not the clicked one, so the listener can sit on a different view
        // from the one it acts on.
        AssesmentForKidsListActivityFirestore.hidePinLockFor(this.activity, this.view);
    }
}
