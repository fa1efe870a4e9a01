package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.AnimalGame.AnimalGameActivity;

/**
 * The animal game's end-screen next button: goes to the game-end quiz at once, instead of waiting
 * for the end screen's timer.
 */
public class EndScreenNextGameListener implements View.OnClickListener {
    public final AnimalGameActivity activity;

    public EndScreenNextGameListener(AnimalGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.endTimer != null) {
            activity.endTimer.cancel();
        }
        new GameEndQuizTimerTask(activity).run();
    }
}
