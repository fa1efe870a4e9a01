package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Raises the left brow of the first avatar, or lowers it when raised.
 */
public class LeftBrowClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public LeftBrowClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        if (avatar.avatarFragments[0].isleftBrowRaise()) {
            avatar.avatarFragments[0].leftBrowDown(300);
        } else {
            avatar.avatarFragments[0].leftBrowRaise(300);
        }
    }
}
