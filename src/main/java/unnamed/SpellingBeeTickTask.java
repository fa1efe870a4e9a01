package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.SpellingBee.SpellingBee;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Ticks once a second after the spelling bee's time ran out. On the second tick, when the flowers
 * have spun away, it stops its timer and shows the answer, which moves on to the next word.
 */
public class SpellingBeeTickTask extends TimerTask {
    public final SpellingBee bee;
    public final Timer timer;
    public int ticks = 0;

    public SpellingBeeTickTask(SpellingBee bee, Timer timer) {
        this.bee = bee;
        this.timer = timer;
    }

    @Override
    public void run() {
        ticks++;
        if (ticks < 2) {
            return;
        }
        timer.cancel();
        bee.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CAUtility.isActivityDestroyed(bee)) {
                    return;
                }
                bee.revealAnswerAndAdvance();
            }
        });
    }
}
