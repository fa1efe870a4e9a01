package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivity;

/**
 * Forwards clicks to the activity's hidePinLockScreen with the view given at construction; the
 * clicked view is ignored.
 */
public class AssesmentKidsItemClickListener implements View.OnClickListener {
    public final AssesmentForKidsListActivity activity;
    public final View view;

    public AssesmentKidsItemClickListener(AssesmentForKidsListActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        AssesmentForKidsListActivity.hidePinLockScreen(this.activity, this.view);
    }
}
