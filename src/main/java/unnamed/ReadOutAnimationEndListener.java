/*
 * After the watched animation ends, resets the game's mic layout on tablets only by clearing its
 * animation and setting both scale factors back to 1; on other devices nothing changes.
 */
package unnamed;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.practice.speaknlearn.ReadOutGame;

public class ReadOutAnimationEndListener extends CAAnimationListener {

    public final ReadOutGame game;

    public ReadOutAnimationEndListener(ReadOutGame game) {
        super();

        this.game = game;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);

        if (CAUtility.isTablet(game)) {
            game.micLayout.clearAnimation();
            game.micLayout.setScaleX(1.0f);
            game.micLayout.setScaleY(1.0f);
        }
    }
}
