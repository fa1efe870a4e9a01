/*
 * Runs on the game's handler for each polling tick. It reads the video position, and once the
 * position is within 500 ms of the end, it hides the video, shows the balloons and stops both
 * playback and the polling timer.
 */
package unnamed;

import android.view.View;
import android.util.Log;

import com.SyleNex.common.CAUtility;

public class ProgressCheckRunnable implements Runnable {
    public final ProgressPollTask outer;

    public ProgressCheckRunnable(ProgressPollTask outer) {
        this.outer = outer;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Nothing happens once the game activity is destroyed, so its video view is left alone.
        if (!CAUtility.isActivityDestroyed(this.outer.outer.game)) {
            int currentPosition = this.outer.outer.game.videoView.getCurrentPosition();
            Log.i("testinglogs", String.valueOf(currentPosition));
            // Stop the video shortly before its end and show the balloons.
            if (currentPosition > this.outer.duration - 500) {
                // For example, a duration of 30000 ms triggers at any position above 29500.
                // Cancelling and purging the timer and cancelling the task stop further ticks from
                // firing.
                this.outer.outer.game.videoView.pause();
                this.outer.outer.game.videoView.setVisibility(View.GONE);
                this.outer.outer.game.showBalloons();
                this.outer.outer.game.videoView.stopPlayback();
                this.outer.outer.game.questionTimer.cancel();
                this.outer.outer.game.questionTimer.purge();
                this.outer.outer.game.questionTimerTask.cancel();
            }
        }
    }
}
