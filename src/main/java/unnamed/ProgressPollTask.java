/*
 * Timer task that fires on the timer's background thread. On each tick it posts a progress check
 * to the game's handler, carrying the video duration read when playback started.
 */
package unnamed;

import java.util.TimerTask;

public class ProgressPollTask extends TimerTask {
    public final int duration;
    public final BalloonVideoPreparedListener outer;

    public ProgressPollTask(BalloonVideoPreparedListener outer, int duration) {
        this.outer = outer;
        this.duration = duration;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        // Posting moves the check onto the handler's thread, where the video view is read and
        // changed.
        this.outer.game.handler.post(new ProgressCheckRunnable(this));
    }
}
