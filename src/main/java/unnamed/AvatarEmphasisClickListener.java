/*
 * Click handler that triggers an emphasis effect, with argument 100, on the first avatar fragment
 * of the avatar screen given at construction.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class AvatarEmphasisClickListener implements View.OnClickListener {

    public final ConversationGameAvatarNew avatar;

    public AvatarEmphasisClickListener(final ConversationGameAvatarNew avatar) {
        this.avatar = avatar ;
    }

    @Override
    public void onClick(View v) {
        this.avatar.avatarFragments[0].emphasis(100);
    }
}
