/*
 * Click handler that asks the Firestore assessment activity to hide the PIN lock for the view
 * captured at construction.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivityFirestore;

public class KidsFirestoreClickListener implements View.OnClickListener {
    public final AssesmentForKidsListActivityFirestore activity;
    public final View view;

    public KidsFirestoreClickListener(AssesmentForKidsListActivityFirestore activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        // The captured view is passed on; the clicked view argument is not used.
        AssesmentForKidsListActivityFirestore.hidePinLockFor(activity, this.view);
    }
}
