package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.MatchTheFollowing.MatchTheFollowing;

/**
 * Posted once every row of match-the-following is matched: the game holds one round, so it shows
 * the end screen, unless the game has closed meanwhile.
 */
public class NextRoundTask implements Runnable {
    public final MatchTheFollowing following;

    public NextRoundTask(MatchTheFollowing following) {
        this.following = following;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(following)) {
            return;
        }
        MatchTheFollowing.showEndScreenFor(following);
    }
}
