/*
 * Click handler that, on each tap of the attached view, calls
 * ConversationGameAvatarNew.playAvatarLine on the held avatar screen with the values 6 and 0.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class AvatarLine6ClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public AvatarLine6ClickListener(ConversationGameAvatarNew conversationGameAvatarNew) {
        this.avatar = conversationGameAvatarNew;
    }

    @Override
    public void onClick(View v) {
        ConversationGameAvatarNew.playAvatarLine(this.avatar, 6, 0);
    }
}
