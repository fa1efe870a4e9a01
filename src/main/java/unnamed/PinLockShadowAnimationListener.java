/*
 * Animation listener that, when its animation ends, stops any animation on the lock screen view
 * and makes its shadow view visible.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.common.PinLockClass;
import com.helloenglish.kids.R;

public class PinLockShadowAnimationListener extends CAAnimationListener {
  public final View view;

  /**
   * Only the view is kept; the pin lock object is not stored.
   */
  public PinLockShadowAnimationListener(final PinLockClass pinLockClass, final View view) {
    this.view = view;
  }

  @Override
  public void onAnimationEnd(final Animation animation) {
    view.findViewById(R.id.lockScreen).clearAnimation();
    view.findViewById(R.id.lockScreenShadow).setVisibility(View.VISIBLE);
  }
}
