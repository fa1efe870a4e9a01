package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.SpellingBee.SpellingBee;
import com.helloenglish.kids.R;

import java.util.TimerTask;

/**
 * Runs every 100 ms over the spelling bee's last two seconds: makes the timer bar flash red
 * (every other 200 ms), and stops once the timer no longer runs.
 */
public class WarningTickTask extends TimerTask {
    public final SpellingBee bee;
    public int ticks = 0;

    public WarningTickTask(SpellingBee bee) {
        this.bee = bee;
    }

    @Override
    public void run() {
        ticks++;
        final boolean red = (ticks / 2) % 2 == 0;
        bee.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CAUtility.isActivityDestroyed(bee)) {
                    return;
                }
                if (!bee.timerRunning) {
                    cancel();
                    bee.questionTimerLayout.setBackgroundResource(R.color.black_22);
                    return;
                }
                bee.questionTimerLayout.setBackgroundResource(red ? R.color.ca_red : R.color.black_22);
            }
        });
    }
}
