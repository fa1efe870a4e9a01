/*
 * Click handler that forwards the activity, label, index and type fixed at construction to the
 * activity's static showStartPinLock routine.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivityFirestore;

public class AssessmentClickListener implements View.OnClickListener {
    public final int index;
    public final AssesmentForKidsListActivityFirestore activity;
    public final String label;
    public final String type;
    public AssessmentClickListener(AssesmentForKidsListActivityFirestore activity, String label, int index,String type) {
        this.activity = activity;
        this.label = label;
        this.index = index;
        this.type=type;
    }

    @Override
    public void onClick(View v) {
        // Each click repeats the identical call with the same stored values, since nothing changes
        // between clicks.
        AssesmentForKidsListActivityFirestore.showStartPinLock(activity, label, index,type);

    }
}
