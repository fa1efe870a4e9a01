/*
 * Animation listener whose constructor ignores the avatar it is given and whose end callback only
 * defers to the CAAnimationListener base.
 */
package unnamed;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class AvatarAnimationListener5 extends CAAnimationListener {
    public AvatarAnimationListener5(ConversationGameAvatarNew avatar) {
    }

    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
    }
}
