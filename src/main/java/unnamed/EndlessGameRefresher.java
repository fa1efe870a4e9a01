/*
 * Runnable that rebuilds the endless game's options, then posts a second step on the word
 * container that starts the nudge 1000 ms later.
 */
package unnamed;

import com.SyleNex.helloenglish.practice.EndlessGame.EndlessGameVisual;

public class EndlessGameRefresher implements Runnable {
    public final EndlessGameVisual visual;

    public EndlessGameRefresher(EndlessGameVisual visual) {
        this.visual = visual;
    }

    @Override
    public void run() {
        EndlessGameVisual.buildOptionsOf(visual);
        visual.wordContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                EndlessGameVisual.startNudgeOf(visual);
            }
        }, 1000);
    }
}
