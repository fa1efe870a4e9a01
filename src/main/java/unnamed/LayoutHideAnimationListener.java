/*
 * Hides a given LinearLayout when its animation ends; the activity argument is not kept.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class LayoutHideAnimationListener extends CAAnimationListener{
    public final LinearLayout layout;
    public LayoutHideAnimationListener(ConversationGameAvatarNew conversationGameAvatarNew, LinearLayout linearLayout) {
        layout = linearLayout;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The animation is cleared first so its transformation no longer applies to the view; GONE
        // then removes the view from layout.
        layout.clearAnimation();
        layout.setVisibility(View.GONE);
    }

}
