/*
 * Timer task that empties the jumble slide's queued clicks and clears its animating flag.
 */
package unnamed;

import com.SyleNex.lessons.slides.base.JumbleSlide;

import java.util.TimerTask;

public class ResetJumbleTimerTask extends TimerTask {
    public final JumbleSlide slide;

    public ResetJumbleTimerTask(JumbleSlide slide) {
        super();
        this.slide = slide;
    }

    /**
     * Runs on the timer's own thread, not the UI thread.
     */
    public void run() {
        this.slide.pendingClicks.clear();
        this.slide.animating = false;
    }
}
