/*
 * Restarts looping music from the given paths for the SandwichGame, doing nothing once that
 * activity is destroyed.
 */
package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.SandWichGame.SandwichGame;

public class LoopMusicRunnable implements Runnable {
    public final SandwichGame activity;
    public final String[] paths;

    public LoopMusicRunnable(SandwichGame activity, String[] path) {
        this.activity = activity;
        this.paths = path;
    }

    @Override
    public void run() {
        if(CAUtility.isActivityDestroyed(this.activity)) {
            return;
        }

        // Stopping comes first, so if starting throws, only the stop takes effect; the exception
        // is printed and not rethrown.
        NewMainActivity.stopMediaPlayer2();
        try {
            NewMainActivity.startMediaPlayer2InLoopByPath(paths, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
