/*
 * Animation listener whose constructor ignores its argument and whose end callback only defers to
 * the CAAnimationListener base, adding nothing of its own.
 */
package unnamed;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNewTemp;

public class ConversationTempAnimationListener2 extends CAAnimationListener {

    public ConversationTempAnimationListener2(ConversationGameAvatarNewTemp temp) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
    }
}
