package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * The third avatar layout pauses or resumes like the main avatar layout.
 */
public class AvatarLayoutClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public AvatarLayoutClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        avatar.avatarLayout.callOnClick();
    }
}
