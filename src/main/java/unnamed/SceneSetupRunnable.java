package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.TrainGame.TrainGameActivity;

/**
 * Posted once the train game's scene is laid out: builds the train for the current word.
 */
public class SceneSetupRunnable implements Runnable {
    public final TrainGameActivity activity;

    public SceneSetupRunnable(TrainGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(activity)) {
            return;
        }
        TrainGameActivity.buildTrain(activity);
    }
}
