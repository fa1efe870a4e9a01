/*
 * Animation listener that only forwards the end-of-animation callback to its superclass and keeps
 * no state of its own.
 */
package unnamed;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class AvatarAnimationListener4 extends CAAnimationListener {

    public AvatarAnimationListener4(ConversationGameAvatarNew dialogGameFragmentNew) {
    }


    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
    }
}
