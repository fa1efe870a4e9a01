/*
 * On click, finishes the MatchTheFollowing activity and then replaces its exit transition with the
 * left_in and right_out animations.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.MatchTheFollowing.MatchTheFollowing;
import com.helloenglish.kids.R;

public class MatchFinishClickListener implements View.OnClickListener {
    public final MatchTheFollowing activity;

    public MatchFinishClickListener(MatchTheFollowing activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
