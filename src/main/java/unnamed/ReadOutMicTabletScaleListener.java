/*
 * Animation listener for the read-out game that, when an animation ends on a tablet, leaves the
 * mic layout at a fixed scale of 1.5.
 */
package unnamed;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.practice.speaknlearn.ReadOutGame;

public class ReadOutMicTabletScaleListener extends CAAnimationListener {
  public final ReadOutGame game;

  public ReadOutMicTabletScaleListener(ReadOutGame game) {
    this.game = game;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    if (CAUtility.isTablet(game)) { // Reset the mic scale on tablets.
      // The finished animation is cleared before the scale is set, so the 1.5 scale is what stays
      // on screen.
      game.micLayout.clearAnimation();
      game.micLayout.setScaleX(1.5f);
      game.micLayout.setScaleY(1.5f);
    }
  }
}
