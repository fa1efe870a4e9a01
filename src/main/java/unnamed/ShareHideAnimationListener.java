package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * When the chat has slid away, the share layout and the chat are hidden.
 */
public class ShareHideAnimationListener extends CAAnimationListener {
    public final ConversationGameAvatarNew activity;

    public ShareHideAnimationListener(ConversationGameAvatarNew activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.chatScrollView.clearAnimation();
        activity.shareLayout.setVisibility(View.GONE);
        activity.chatScrollView.setVisibility(View.GONE);
    }
}
