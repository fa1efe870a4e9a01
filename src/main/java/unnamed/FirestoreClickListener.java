/*
 * Click listener built with the Firestore kids assessment list activity. It keeps no reference to
 * it, and a click runs no code.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivityFirestore;

public class FirestoreClickListener implements View.OnClickListener {
    public FirestoreClickListener(AssesmentForKidsListActivityFirestore assesmentForKidsListActivityFirestore) {
    }

    @Override
    public void onClick(View _view) {

    }
}
