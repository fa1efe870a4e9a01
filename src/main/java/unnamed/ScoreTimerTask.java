/*
 * Adds 50 ms to the SpellingBee's elapsed time on each run, so the total matches real time only if
 * fired every 50 ms.
 */
package unnamed;

import com.SyleNex.helloenglish.practice.SpellingBee.SpellingBee;

import java.util.TimerTask;

public class ScoreTimerTask extends TimerTask {
    public final SpellingBee bee;

    public ScoreTimerTask(SpellingBee bee) {
        this.bee = bee;
    }

    @Override
    public void run() {
        bee.elapsedTimeMs += 50;
    }
}
