/*
 * On a tap, calls the static playAvatarLine with the held avatar screen and the fixed arguments 1
 * and 0; which view was tapped plays no part.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class AvatarStartClickListener implements View.OnClickListener {

    public final ConversationGameAvatarNew avatar;

    public AvatarStartClickListener(ConversationGameAvatarNew conversationGameAvatarNew) {
        this.avatar = conversationGameAvatarNew;
    }

    @Override
    public void onClick(View view) {
        ConversationGameAvatarNew.playAvatarLine(this.avatar, 1, 0);
    }
}
