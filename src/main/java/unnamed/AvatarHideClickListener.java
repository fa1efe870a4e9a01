/*
 * Click listener that hides the avatar screen's top layout with GONE, so it also stops taking
 * space in the layout.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class AvatarHideClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public AvatarHideClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View view) {
        this.avatar.topLayout.setVisibility(View.GONE);
    }
}
