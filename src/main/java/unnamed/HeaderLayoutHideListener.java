/*
 * Animation listener that, when an animation ends, clears the animation from the given layout and
 * hides the layout with GONE; the avatar screen passed to the constructor is not kept.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class HeaderLayoutHideListener extends CAAnimationListener {
    public final RelativeLayout layout;

    public HeaderLayoutHideListener(ConversationGameAvatarNew conversationGameAvatarNew, RelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The finished animation is detached before the layout is hidden.
        this.layout.clearAnimation();
        this.layout.setVisibility(View.GONE);
    }
}
