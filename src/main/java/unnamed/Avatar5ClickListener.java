/*
 * Holds the conversation activity and, on each click, passes it to the static playAvatarLine with
 * the fixed arguments 5 and 0; the clicked view is ignored.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Replays the avatar line for button A5.
 */
public class Avatar5ClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public Avatar5ClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        ConversationGameAvatarNew.playAvatarLine(avatar, 5, 0);
    }
}
