package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Tapping the face returns the first avatar to a neutral smile.
 */
public class LipsClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public LipsClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        avatar.avatarFragments[0].neutralSmile();
    }
}
