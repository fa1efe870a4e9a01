/*
 * Click handler on the progress dashboard that starts a revision session, choosing where to go by
 * the current kid's level.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.Settings.ProgressDashboardFragment;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.AdaptiveRevisionGame.AdaptiveRevision;
import com.helloenglish.kids.R;

public class ProgressRevisionClickListener implements View.OnClickListener {
    public final ProgressDashboardFragment fragment;

    public ProgressRevisionClickListener(ProgressDashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Levels grade1 and ukg, case ignored, open the adaptive revision activity with a slide
        // transition. Every other level goes to the main activity's game revision, with both
        // arguments set to -1.
        if (CAUtility.getCurrentKidLevel(fragment.activity).equalsIgnoreCase("grade1") || CAUtility.getCurrentKidLevel(fragment.activity).equalsIgnoreCase("ukg")) {
            Intent intent = new Intent(fragment.activity, AdaptiveRevision.class);
            fragment.startActivity(intent);
            fragment.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else {
            NewMainActivity.startGameRevision(fragment.activity, -1, -1);
        }
    }
}
