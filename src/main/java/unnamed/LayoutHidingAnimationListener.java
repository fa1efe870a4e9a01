/*
 * Animation end handler for the conversation game that removes the given layout from view (GONE
 * also frees its space) and only then resumes the game with continueGame, so the game continues
 * without the layout on screen.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class LayoutHidingAnimationListener extends CAAnimationListener {
    public final ConversationGameAvatarNew activity;
    public final RelativeLayout layout;

    public LayoutHidingAnimationListener(ConversationGameAvatarNew activity, RelativeLayout layout) {
       this.activity = activity;
       this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
		layout.setVisibility(View.GONE);
		activity.continueGame();
    }

}
