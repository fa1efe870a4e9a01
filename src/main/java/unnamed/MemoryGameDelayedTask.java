package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.MemoryGame.MemoryGameActivity;
import com.helloenglish.kids.R;

/**
 * Posted 2 s after the cards are laid out, once they have been turned face down: points the tap
 * hand at the first card.
 */
public class MemoryGameDelayedTask implements Runnable {
    public final MemoryGameActivity activity;

    public MemoryGameDelayedTask(MemoryGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(activity) || activity.cardViews.isEmpty()) {
            return;
        }
        int[] location = new int[2];
        activity.cardViews.get(0).getLocationOnScreen(location);
        int y = location[1] + activity.cardViews.get(0).findViewById(R.id.backView).getHeight() / 2;
        int x = location[0] - activity.cardViews.get(0).findViewById(R.id.backView).getWidth() / 2;
        CAUtility.showTapHand(activity, y, x, activity.findViewById(R.id.tapHandContainer), activity.widthDp, activity.heightDp, activity.density, false);
    }
}
