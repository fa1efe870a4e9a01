package unnamed;

import android.app.Activity;
import android.view.View;

import com.SyleNex.helloenglish.practice.SpellingBee.SpellingBee;

/**
 * A game's end-screen next button. For the spelling bee it moves on at once, as the end screen's
 * timer would; for the other games it acts like NextGameListener: opens the task after this one on
 * the home screen's list, or only closes the game when it was not opened from that list.
 */
public class NextGameClickListener implements View.OnClickListener {
    public final View.OnClickListener action;

    public NextGameClickListener(final SpellingBee bee) {
        this.action = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bee.exitTimer != null) {
                    bee.exitTimer.cancel();
                }
                new SpellingBeeExitTask(bee).run();
            }
        };
    }

    public NextGameClickListener(Activity activity) {
        this.action = new NextGameListener(activity);
    }

    @Override
    public void onClick(View v) {
        action.onClick(v);
    }
}
