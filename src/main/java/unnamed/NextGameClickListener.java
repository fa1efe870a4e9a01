package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.SpellingBee.SpellingBee;

/**
 * The spelling bee's end-screen next button: moves on at once, as the end screen's timer would.
 */
public class NextGameClickListener implements View.OnClickListener {
    public final SpellingBee bee;

    public NextGameClickListener(SpellingBee bee) {
        this.bee = bee;
    }

    @Override
    public void onClick(View v) {
        if (bee.exitTimer != null) {
            bee.exitTimer.cancel();
        }
        new SpellingBeeExitTask(bee).run();
    }
}
