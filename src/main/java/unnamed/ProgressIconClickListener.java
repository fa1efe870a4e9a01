/*
 * Click listener on the main screen that starts the progress dashboard as a new activity on top of
 * it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.kids.ProgressDashboardActivity;
import com.helloenglish.kids.R;

/**
 * Opens the kid's progress dashboard from the parent options.
 */
public class ProgressIconClickListener implements View.OnClickListener {
    public final NewMainActivity activity;

    public ProgressIconClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, ProgressDashboardActivity.class));
        // Must come right after startActivity so it replaces the default transition with the
        // right_in and left_out animations.
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
