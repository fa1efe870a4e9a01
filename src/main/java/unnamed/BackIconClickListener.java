package unnamed;

import android.app.Activity;
import android.view.View;

import com.helloenglish.kids.R;

/**
 * Back icon of a game or screen: closes the activity with the slide-back transition.
 */
public class BackIconClickListener implements View.OnClickListener {
    public final Activity activity;

    public BackIconClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The transition override must follow finish to apply to this exit.
        activity.finish();
        activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
