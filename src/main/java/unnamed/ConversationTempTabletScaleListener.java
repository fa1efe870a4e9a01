/*
 * When an animation ends on a tablet, clears bottomLayout's view animation and sets its scale to
 * 1.5 on both axes. On other devices it does nothing.
 */
package unnamed;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNewTemp;

public class ConversationTempTabletScaleListener extends CAAnimationListener {

  public final ConversationGameAvatarNewTemp avatar;

  public ConversationTempTabletScaleListener(ConversationGameAvatarNewTemp avatar) {
    super();
    this.avatar = avatar;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    if (CAUtility.isTablet(avatar)) {
      // The animation is cleared first so the final size comes from the view's own scale
      // properties.
      avatar.bottomLayout.clearAnimation();
      avatar.bottomLayout.setScaleX(1.5f);
      avatar.bottomLayout.setScaleY(1.5f);
    }
  }
}
