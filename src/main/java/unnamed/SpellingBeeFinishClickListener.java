/*
 * On click, finishes the SpellingBee activity and then sets its exit transition to the left_in and
 * right_out animations.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.SpellingBee.SpellingBee;
import com.helloenglish.kids.R;

public class SpellingBeeFinishClickListener implements View.OnClickListener {
    public final SpellingBee activity;

    public SpellingBeeFinishClickListener(SpellingBee activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
