/*
 * Animation listener that hides a linear layout when its animation ends, clearing the animation
 * first so it no longer applies.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarKids;

public class CollapseLayoutAnimationListener extends CAAnimationListener {
    public final LinearLayout layout;

    public CollapseLayoutAnimationListener(ConversationGameAvatarKids conversationGameAvatar, LinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.clearAnimation();
        // GONE also removes the layout's space from its parent, so the surrounding views close the
        // gap.
        layout.setVisibility(View.GONE);
    }
}
