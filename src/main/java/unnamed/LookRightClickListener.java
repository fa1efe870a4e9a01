/*
 * Click handler that makes the first avatar fragment on the conversation screen look right,
 * passing 300 to lookRight.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class LookRightClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public LookRightClickListener(ConversationGameAvatarNew conversationGameAvatar) {
        this.avatar = conversationGameAvatar;
    }

    @Override
    public void onClick(View v) {
        avatar.avatarFragments[0].lookRight(300);
    }
}
