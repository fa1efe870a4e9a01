/*
 * Runnable that turns every card of the memory game face down by calling the activity's
 * flipBackCard on each card view. It does nothing once the activity is destroyed.
 */
package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.MemoryGame.MemoryGameActivity;

public class MemoryCardRefreshTask implements Runnable {
    public final MemoryGameActivity activity;

    public MemoryCardRefreshTask(MemoryGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(activity)) {
            return;
        }

        for (int i = 0; i < activity.cardViews.size(); i++) {
            activity.flipBackCard(activity.cardViews.get(i));
        }
    }
}
