/*
 * Click handler that calls rotateLeft with 300 on the first avatar fragment on each tap;
 * avatarFragments must hold a fragment at index 0.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class RotateAvatarClickListener implements View.OnClickListener {

    public final ConversationGameAvatarNew avatar;

    public RotateAvatarClickListener(ConversationGameAvatarNew conversationGameAvatarNew) {
        this.avatar = conversationGameAvatarNew;
    }

    @Override
    public void onClick(View v) {
        this.avatar.avatarFragments[0].rotateLeft(300);
    }
}
