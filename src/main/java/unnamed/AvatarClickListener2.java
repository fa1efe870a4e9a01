package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class AvatarClickListener2 implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public AvatarClickListener2(ConversationGameAvatarNew conversationGameAvatarNew) {
        this.avatar = conversationGameAvatarNew;
    }

    @Override
    public void onClick(View v) {
        // Each click replays the same fixed clip through the activity's static helper.
        ConversationGameAvatarNew.playAvatarLine(this.avatar, 6, 0);
    }
}
