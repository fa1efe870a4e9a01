/*
 * Records position 0 in the dashboard's own launch intent, then hands off to the home screen's
 * static starter for the quiz.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.kids.ProgressDashboardActivity;
import android.os.Bundle;

import com.SyleNex.helloenglish.kids.NewMainActivity;

/**
 * Starts the unlimited end-of-game quiz from the progress screen.
 */
public class StartQuizClickListener implements View.OnClickListener {
    public final ProgressDashboardActivity activity;

    public StartQuizClickListener(ProgressDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("mainActivityPosition", 0);
        // putExtras merges into the existing intent, so an earlier mainActivityPosition value is
        // replaced by 0.
        activity.getIntent().putExtras(bundle);
        NewMainActivity.startUnlimitedGameEndQuiz(activity);
    }
}
