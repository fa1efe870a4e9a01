/*
 * Animation listener whose end callback does nothing beyond CAAnimationListener's own
 * onAnimationEnd.
 */
package unnamed;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.PhonicBlendingActivity;

public class PhonicBlendingAnimationListener3 extends CAAnimationListener {

  public PhonicBlendingAnimationListener3(PhonicBlendingActivity activity) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    super.onAnimationEnd(animation);
  }
}
