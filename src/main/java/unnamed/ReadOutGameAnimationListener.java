/*
 * Animation listener that, at animation end, does nothing beyond the base CAAnimationListener
 * handling for the read-out game.
 */
package unnamed;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ReadOutGame;

public class ReadOutGameAnimationListener extends CAAnimationListener {

    public ReadOutGameAnimationListener(ReadOutGame readOutGame) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
    }
}
