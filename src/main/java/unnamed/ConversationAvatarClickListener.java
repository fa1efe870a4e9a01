/*
 * On click, has the conversation game play an avatar line through the static playAvatarLine,
 * passing the fixed arguments 8 and 0 as they stand.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class ConversationAvatarClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public ConversationAvatarClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        ConversationGameAvatarNew.playAvatarLine(avatar, 8, 0);
    }
}
