package unnamed;

import android.app.Activity;
import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.helloenglish.kids.R;

/**
 * The end screen's next button of the writing and shape-tracing games: opens the task after this
 * one on the home screen's list (position from the "mainActivityPosition" extra) and closes the
 * game; without that extra it only closes the game.
 */
public class NextGameListener implements View.OnClickListener {
    public final Activity activity;

    public NextGameListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NewMainActivity.stopAllSound();
        if (activity.getIntent().getExtras() != null
                && activity.getIntent().getExtras().containsKey("mainActivityPosition")) {
            NewMainActivity.startActivity(activity, activity.getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
            activity.finish();
        } else {
            activity.finish();
            activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }
}
