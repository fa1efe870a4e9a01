/*
 * Click handler on the progress dashboard that opens the grammar section screen. It passes
 * skillType "grammar" as an extra and plays a right-in, left-out slide.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.SyleNex.helloenglish.dashboard.GrammarSectionActivity;
import com.SyleNex.helloenglish.kids.ProgressDashboardActivity;
import com.helloenglish.kids.R;

public class GrammarClickListener implements View.OnClickListener {

    public final ProgressDashboardActivity activity;

    public GrammarClickListener(ProgressDashboardActivity progressDashboardActivity)  {
        this.activity = progressDashboardActivity;
    }

    @Override
    public void onClick(View v) {
        Intent myintent = new Intent(activity.getApplicationContext(), GrammarSectionActivity.class);
        Bundle b = new Bundle();
        b.putString("skillType", "grammar");
        myintent.putExtras(b);
        activity.startActivity(myintent);
        // Called right after startActivity so this animation applies to that transition.
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
