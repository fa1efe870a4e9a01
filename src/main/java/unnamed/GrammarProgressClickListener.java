/*
 * Tap handler on the progress dashboard's grammar entry that starts GrammarSectionActivity from
 * the fragment with a custom transition.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.Settings.ProgressDashboardFragment;
import android.content.Intent;

import com.SyleNex.helloenglish.dashboard.GrammarSectionActivity;
import com.helloenglish.kids.R;

/**
 * Opens the grammar section, passing "grammar" under the "skillType" extra.
 */
public class GrammarProgressClickListener implements View.OnClickListener {
    public final ProgressDashboardFragment fragment;

    public GrammarProgressClickListener(ProgressDashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The intent is built on the application context of the fragment's activity field.
        Intent intent = new Intent(fragment.activity.getApplicationContext(), GrammarSectionActivity.class);
        intent.putExtra("skillType", "grammar");
        fragment.startActivity(intent);
        // The override is made right after startActivity so that the right_in and left_out
        // animations apply to this switch.
        fragment.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
