/*
 * Runnable that runs the spelling bee's static word-complete check again. It returns early,
 * without touching the game, if the activity has already been destroyed.
 */
package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.SpellingBee.SpellingBee;

/**
 * Checks the spelling-bee word again a little later.
 */
public class DelayedCheckRunnable implements Runnable {
    public final SpellingBee bee;

    public DelayedCheckRunnable(SpellingBee bee) {
        this.bee = bee;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(bee)) {
            return;
        }
        SpellingBee.checkWordComplete(bee);
    }
}
