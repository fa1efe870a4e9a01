/*
 * On click, asks the first avatar fragment of the conversation activity to rotate right, passing
 * 300; no other avatar fragment is touched.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class ConversationRotateClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew activity;

    public ConversationRotateClickListener(ConversationGameAvatarNew conversationGameAvatarNew) {
        this.activity = conversationGameAvatarNew;
    }

    @Override
    public void onClick(View view) {
        activity.avatarFragments[0].rotateRight(300);
    }


}
