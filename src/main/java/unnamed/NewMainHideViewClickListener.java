/*
 * Hides the activity's emptyStateLayout when the attached view is clicked, setting it to GONE so
 * it also stops taking layout space.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;

public class NewMainHideViewClickListener implements View.OnClickListener {

    public final NewMainActivity activity;

    public NewMainHideViewClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.emptyStateLayout.setVisibility(View.GONE);
    }
}
