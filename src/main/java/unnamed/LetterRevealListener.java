package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.RobotGame.RobotGame;

/**
 * End of a finished word's letters rising into their row of the robot's mouth: the letter stays
 * shown there.
 */
public class LetterRevealListener extends CAAnimationListener {
    public final RobotGame game;
    public final TextView letter;

    public LetterRevealListener(RobotGame game, TextView letter) {
        this.game = game;
        this.letter = letter;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        letter.clearAnimation();
        letter.setVisibility(View.VISIBLE);
    }
}
