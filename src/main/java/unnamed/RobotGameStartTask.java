/*
 * Runnable that, unless the game activity has been destroyed, stops the main media player and
 * starts the game's question timer with a value of 2000.
 */
package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.RobotGame.RobotGame;

public class RobotGameStartTask implements Runnable {

    public final RobotGame gameActivity;

    public RobotGameStartTask(RobotGame fillInTheBlanksGame) {
        this.gameActivity = fillInTheBlanksGame;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(gameActivity)) {
            return;
        }

        NewMainActivity.stopMediaPlayer1();
        RobotGame.runQuestionTimer(gameActivity, 2000);

    }
}
