package unnamed;

import android.graphics.PorterDuff;
import android.view.animation.Animation;

import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.RobotGame.RobotGame;
import com.helloenglish.kids.R;

/**
 * End of the robot's nod after a letter went into its slot: the robot turns yellow again; once
 * all three slots are filled the whole-word animation plays, otherwise the hint points at the
 * next letter.
 */
public class CorrectGlowListener extends CAAnimationListener {
    public final RobotGame game;

    public CorrectGlowListener(RobotGame game) {
        this.game = game;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (CAUtility.isActivityDestroyed(game)) {
            return;
        }
        // The set counts as ended only after this call, so clearAnimation would end it again.
        animation.setAnimationListener(null);
        game.leftEyeBlue.clearAnimation();
        game.rightEyeBlue.clearAnimation();
        game.backgroundImage.setColorFilter(ContextCompat.getColor(game.context, R.color.yellow_fee646), PorterDuff.Mode.MULTIPLY);
        if (game.activeSlot >= 3) {
            RobotGame.playCorrectWordAnimation(game);
        } else {
            RobotGame.runShowTapHint(game);
        }
    }
}
