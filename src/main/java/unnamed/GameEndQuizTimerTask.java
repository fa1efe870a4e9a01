/*
 * Timer task that, when it fires, switches to the UI thread and starts the end-of-game quiz for an
 * AnimalGameActivity. It stops all sound first and passes a save path when the game JSON marks the
 * game as downloaded.
 */
package unnamed;

import android.os.Bundle;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.AnimalGame.AnimalGameActivity;

import java.util.TimerTask;

import org.json.JSONException;

public class GameEndQuizTimerTask extends TimerTask {
    public final AnimalGameActivity activity;

    public GameEndQuizTimerTask(AnimalGameActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Skips the launch when the activity has no intent extras or is already destroyed,
                // since the timer can fire after the screen is gone.
                if (activity.getIntent().getExtras() == null || CAUtility.isActivityDestroyed(activity)) {
                    return;
                }
                activity.keepSoundOnStop = true;
                NewMainActivity.stopAllSound();

                Bundle bundle = new Bundle();
                try {
                    if (activity.gameJson.has("download") && activity.gameJson.getBoolean("download")) {
                        // Path is files dir + GAME_SAVE_PATH + lowercased kid level + "/" + level
                        // number + "/"; a JSON error leaves the bundle empty.
                        bundle.putString("savePath", activity.getFilesDir() + activity.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(activity.getApplicationContext()).toLowerCase() + "/" + activity.mLevelNumber + "/");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                NewMainActivity.startGameEndQuiz(activity, activity.assets.toString(), false, -1, -1, false, bundle);
            }
        });
    }

}
