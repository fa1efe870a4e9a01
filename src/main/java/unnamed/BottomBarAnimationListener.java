/*
 * On every animation frame, passes the animator's current value to setInterpolation on
 * bottomAppBar.Q. The animator must produce Float values, or the cast throws ClassCastException.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.google.android.material.bottomappbar.BottomAppBar;

public class BottomBarAnimationListener implements ValueAnimator.AnimatorUpdateListener {
  public final BottomAppBar bottomAppBar;

  public BottomBarAnimationListener(BottomAppBar bottomAppBar) {
    this.bottomAppBar = bottomAppBar;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    this.bottomAppBar.Q.setInterpolation(
            (Float) animation.getAnimatedValue());
  }
}
