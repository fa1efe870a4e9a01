/*
 * A click handler that closes the given transport game activity and plays a left-in, right-out
 * transition as it leaves.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.TransportGame.TransportGameActivity;
import com.helloenglish.kids.R;

public class ActivityExitClickListener implements View.OnClickListener {

    public final TransportGameActivity activity;

    public ActivityExitClickListener(TransportGameActivity transportGameActivity)
    {
        activity = transportGameActivity;
    }

    public void onClick(View view)
    {
        activity.finish();
        // The override is called right after finish() so that these two animations replace the
        // default exit transition.
        activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
