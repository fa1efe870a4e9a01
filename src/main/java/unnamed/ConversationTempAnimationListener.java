/*
 * Animation listener for the conversation game screen whose end callback only runs the
 * CAAnimationListener behavior, adding no work of its own.
 */
package unnamed;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNewTemp;

public class ConversationTempAnimationListener extends CAAnimationListener{
    public ConversationTempAnimationListener(ConversationGameAvatarNewTemp activity) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
    }
}
