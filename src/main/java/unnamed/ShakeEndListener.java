package unnamed;

import android.graphics.PorterDuff;
import android.view.animation.Animation;

import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.RobotGame.RobotGame;
import com.helloenglish.kids.R;

import java.util.Timer;

/**
 * End of the robot's happy eye dance after a whole word: the green glow timer stops, the robot
 * calms down, the word is recorded, and the next question loads, or after the last one the end
 * screen comes.
 */
public class ShakeEndListener extends CAAnimationListener {
    public final RobotGame game;
    public final Timer glowTimer;

    public ShakeEndListener(RobotGame game, Timer glowTimer) {
        this.game = game;
        this.glowTimer = glowTimer;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        glowTimer.cancel();
        if (CAUtility.isActivityDestroyed(game)) {
            return;
        }
        // The set counts as ended only after this call, so clearAnimation would end it again.
        animation.setAnimationListener(null);
        game.leftEyeBlue.clearAnimation();
        game.rightEyeBlue.clearAnimation();
        CAUtility.setDrawableResFile("robot_glow_normal", game.glowImage);
        game.backgroundImage.setColorFilter(ContextCompat.getColor(game.context, R.color.yellow_fee646), PorterDuff.Mode.MULTIPLY);
        RobotGame.runUpdateWordList(game);
        int count = 0;
        try {
            count = game.gameJson.getJSONArray("data").length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (game.questionIndex + 1 < count) {
            RobotGame.loadNextQuestion(game);
        } else {
            RobotGame.runGameEndScreen(game);
        }
    }
}
