package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.WritingGame.WritinhMainActivity;

import java.util.TimerTask;

/**
 * Scheduled after a letter was judged wrong. Once the child has stopped drawing, it stops its
 * timer and counts the attempt as failed (WritinhMainActivity.animateWordAway with false), which
 * replays the hint or, after too many tries, moves on.
 */
public class IncorrectAnswerTask extends TimerTask {
    public final WritinhMainActivity activity;

    public IncorrectAnswerTask(WritinhMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CAUtility.isActivityDestroyed(activity) || activity.paused || activity.drawing) {
                    return;
                }
                if (WritinhMainActivity.Timerforincorrect != null) {
                    WritinhMainActivity.Timerforincorrect.cancel();
                    WritinhMainActivity.Timerforincorrect = null;
                }
                WritinhMainActivity.animateWordAway(activity, false);
            }
        });
    }
}
