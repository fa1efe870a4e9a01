/*
 * Click handler that hides the main activity's empty-state layout using GONE, so it no longer
 * takes layout space.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;

public class NewMainHideListener implements View.OnClickListener {

    public final NewMainActivity activity;

    public NewMainHideListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.emptyStateLayout.setVisibility(View.GONE);
    }
}
