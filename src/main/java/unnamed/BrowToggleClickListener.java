package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Raises the right brow of the first avatar, or lowers it when raised.
 */
public class BrowToggleClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public BrowToggleClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        if (avatar.avatarFragments[0].isrightBrowRaise()) {
            avatar.avatarFragments[0].rightBrowDown(300);
        } else {
            avatar.avatarFragments[0].rightBrowRaise(300);
        }
    }
}
