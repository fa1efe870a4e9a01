package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.SpellingBee.SpellingBee;

/**
 * Posted after a spelling-bee word is spelt and read out: starts the next word (or the end
 * screen after the last).
 */
public class NextWordRunnable implements Runnable {
    public final SpellingBee bee;

    public NextWordRunnable(SpellingBee bee) {
        this.bee = bee;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(bee)) {
            return;
        }
        bee.levelIndex++;
        bee.startLevel();
    }
}
