package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.MemoryGame.MemoryGameActivity;

/**
 * Posted 100 ms after the cards are laid out face up: disables them while the child looks at
 * them. flipBackCard enables them again when MemoryCardRefreshTask turns them over.
 */
public class MemoryGameStartTask implements Runnable {
    public final MemoryGameActivity activity;

    public MemoryGameStartTask(MemoryGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(activity)) {
            return;
        }
        for (int i = 0; i < activity.cardViews.size(); i++) {
            activity.cardViews.get(i).setEnabled(false);
        }
    }
}
