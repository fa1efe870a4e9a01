/*
 * Static helpers for API 21 and above that give a view a bounds-shaped outline or animate its
 * elevation by view state, for use as an app bar.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.RequiresApi;

import com.google.android.material.R;

@RequiresApi(21)
public class ElevationHelper {

  /**
   * Holds only the platform stateListAnimator attribute id.
   */
  public static final int[] STATE_LIST_ANIMATOR = new int[] {android.R.attr.stateListAnimator};

  /**
   * The shadow outline follows the view's rectangular bounds.
   */
  public static void setBoundsOutline(View view) {
    view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
  }

  public static void applyAppBarElevation(View view, float appBarElevation) {
    int duration =
        view.getResources().getInteger(R.integer.app_bar_elevation_anim_duration);
    // A StateListAnimator plays the first state that matches, so order matters: enabled, liftable
    // and not lifted (the negative id means the state must be absent) animate to 0; any other
    // enabled view animates to appBarElevation; and the empty set catches everything else with an
    // immediate drop to 0.
    StateListAnimator stateListAnimator = new StateListAnimator();
    // Create the lifted animation state.
    stateListAnimator.addState(
        new int[] {
          android.R.attr.enabled,
          R.attr.state_liftable,
          -R.attr.state_lifted
        },
        ObjectAnimator.ofFloat(view, "elevation", 0f).setDuration(duration));
    // Create the enabled animation state.
    stateListAnimator.addState(
        new int[] {android.R.attr.enabled},
        ObjectAnimator.ofFloat(view, "elevation", appBarElevation).setDuration(duration));
    // Create the default animation state.
    stateListAnimator.addState(
        new int[0], ObjectAnimator.ofFloat(view, "elevation", 0f).setDuration(0));

    view.setStateListAnimator(stateListAnimator);
  }
}
