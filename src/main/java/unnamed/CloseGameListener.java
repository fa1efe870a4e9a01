package unnamed;

import android.app.Activity;
import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.helloenglish.kids.R;

/**
 * The end screen's close button of the writing and shape-tracing games: stops the sounds and
 * closes the game.
 */
public class CloseGameListener implements View.OnClickListener {
    public final Activity activity;

    public CloseGameListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NewMainActivity.stopAllSound();
        activity.finish();
        activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
