/*
 * Animation listener that shows the phonic blending activity's recording container as soon as an
 * animation starts, so the container is visible while it animates.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.PhonicBlendingActivity;

public class RecordingLayoutShowListener extends CAAnimationListener {
  public final PhonicBlendingActivity activity;

  public RecordingLayoutShowListener(PhonicBlendingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationStart(Animation animation) {
    // The base class handler runs first, then the container is made visible.
    super.onAnimationStart(animation);
    activity.recordingLayoutContainer.setVisibility(View.VISIBLE);
  }
}
