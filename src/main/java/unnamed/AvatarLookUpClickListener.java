/*
 * On a tap, calls lookUp with the argument 300 on the first entry of the avatar screen's
 * avatarFragments array; the tapped view is not used.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class AvatarLookUpClickListener implements View.OnClickListener {

    public final ConversationGameAvatarNew avatar;

    public AvatarLookUpClickListener(ConversationGameAvatarNew conversationGameAvatarNew) {
        this.avatar = conversationGameAvatarNew;
    }

    @Override
    public void onClick(View view) {
        this.avatar.avatarFragments[0].lookUp(300);
    }
}
