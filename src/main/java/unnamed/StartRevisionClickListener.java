/*
 * Chooses the revision screen from the current kid level string and launches it from the progress
 * dashboard.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.kids.ProgressDashboardActivity;
import android.content.Intent;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.AdaptiveRevisionGame.AdaptiveRevision;
import com.helloenglish.kids.R;

/**
 * Starts a revision of learnt words: AdaptiveRevision for the grade1 and ukg levels, the revision game otherwise.
 */
public class StartRevisionClickListener implements View.OnClickListener {
    public final ProgressDashboardActivity activity;

    public StartRevisionClickListener(ProgressDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The level is compared case-insensitively, so "GRADE1" or "Ukg" also match; any other
        // level takes the else branch.
        if (CAUtility.getCurrentKidLevel(activity).equalsIgnoreCase("grade1") || CAUtility.getCurrentKidLevel(activity).equalsIgnoreCase("ukg")) {
            activity.startActivity(new Intent(activity, AdaptiveRevision.class));
            // The slide transition is set right after startActivity so it applies to this launch,
            // and only on this branch.
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else {
            // No transition is set on this path; any animation is left to startGameRevision.
            NewMainActivity.startGameRevision(activity, -1, -1);
        }
    }
}
