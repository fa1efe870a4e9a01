/*
 * Runs the avatar screen's onBackPressed when its view is tapped; which view was tapped is never
 * looked at.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class AvatarBackClickListener implements View.OnClickListener {

    public final ConversationGameAvatarNew avatar;

    public AvatarBackClickListener(ConversationGameAvatarNew conversationGameAvatarNew) {
        this.avatar = conversationGameAvatarNew;
    }

    @Override
    public void onClick(View view) {
        avatar.onBackPressed();
    }
}
