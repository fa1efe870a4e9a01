/*
 * Click listener that hands any tap to the first avatar fragment of the held conversation game.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class AvatarShapeClickListener implements View.OnClickListener{
    public final ConversationGameAvatarNew avatar;

    public AvatarShapeClickListener(ConversationGameAvatarNew avatar){
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        // Assumes avatarFragments has at least one entry.
        avatar.avatarFragments[0].shapeAA();
    }
}
