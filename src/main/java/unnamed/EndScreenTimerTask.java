package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.PictureIdentification.MyBodyGame;

import java.util.TimerTask;

/**
 * Runs 10 s after the my-body end screen appears: starts the end quiz as the next button does
 * (MyBodyGameClickListener).
 */
public class EndScreenTimerTask extends TimerTask {
    public final MyBodyGame game;

    public EndScreenTimerTask(MyBodyGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        // TimerTask runs on the timer thread, so the navigation is posted to the UI thread.
        game.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!CAUtility.isActivityDestroyed(game)) {
                    new MyBodyGameClickListener(game).onClick(null);
                }
            }
        });
    }
}
