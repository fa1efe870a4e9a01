/*
 * Exit button handler that closes the letter tracing activity with a left in, right out
 * transition.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.lettertracing.LetterTracing;
import com.helloenglish.kids.R;

public class LetterTracingExitListener implements View.OnClickListener {
    public final LetterTracing activity;

    public LetterTracingExitListener(LetterTracing activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
        // Called right after finish so this pair of animations replaces the default closing
        // transition.
        activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
