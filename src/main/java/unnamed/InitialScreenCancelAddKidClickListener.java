/*
 * Hides the add-kid layout when cancel is tapped. Nothing is saved or cleared, so the typed fields
 * stay as they were.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.kids.InitialScreenActivity;

/**
 * Cancel on the add-kid form: hides the form.
 */
public class InitialScreenCancelAddKidClickListener implements View.OnClickListener {
    public final InitialScreenActivity activity;

    public InitialScreenCancelAddKidClickListener(InitialScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.addKidLayout.setVisibility(View.GONE);
    }
}
