/*
 * Animation listener for the read-out game that keeps no reference to the game and, when an
 * animation ends, only runs the base listener's handling.
 */
package unnamed;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ReadOutGame;

public class ReadOutAnimationListener extends CAAnimationListener {
    public ReadOutAnimationListener(ReadOutGame readOutGame) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
    }
}
