package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Every click calls the static handler with the fixed arguments 10 and 0.
 */
public class AvatarLine10ClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public AvatarLine10ClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    public void onClick(View view) {
        ConversationGameAvatarNew.playAvatarLine(avatar, 10, 0);
    }
}
