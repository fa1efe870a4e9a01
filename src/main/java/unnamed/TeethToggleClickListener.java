/*
 * Click handler that toggles the upper teeth on the avatar's first fragment. Game mode 1 checks
 * the top teeth view and mode 2 the second top teeth view. The teeth are raised when that view is
 * visible and set back to normal otherwise, and any other mode ignores the click.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class TeethToggleClickListener implements View.OnClickListener {

    public final ConversationGameAvatarNew avatar;

    public TeethToggleClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        if (this.avatar.gameMode == 1) {
            // Only fragment 0 is read and changed, whatever other fragments the avatar holds.
            if (this.avatar.avatarFragments[0].getTopTeethVisibility() == View.VISIBLE) {
                this.avatar.avatarFragments[0].raiseUpperTeeth();
            } else {
                this.avatar.avatarFragments[0].normalUpperTeeth();
            }
        } else if (this.avatar.gameMode == 2) {
            if (this.avatar.avatarFragments[0].getTopTeeth2Visibility() == View.VISIBLE) {
                this.avatar.avatarFragments[0].raiseUpperTeeth();
            } else {
                this.avatar.avatarFragments[0].normalUpperTeeth();
            }
        }
    }
}
