/*
 * Toggles the lower teeth of the first avatar fragment: if the teeth view for the current game
 * mode is visible they are lowered, otherwise restored to normal. Mode 1 checks the bottom teeth
 * view, mode 2 the second one, and any other mode does nothing.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class TeethAnimationClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public TeethAnimationClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View view) {
        if(this.avatar.gameMode == 1) {
            if(this.avatar.avatarFragments[0].getBottomTeethVisibility() == View.VISIBLE) {
                this.avatar.avatarFragments[0].lowerdownLowerTeeth();
            } else {
                this.avatar.avatarFragments[0].normalLowerTeeth();
            }
        } else if(this.avatar.gameMode == 2) {
            if(this.avatar.avatarFragments[0].getBottomTeeth2Visibility() == View.VISIBLE) {
                this.avatar.avatarFragments[0].lowerdownLowerTeeth();
            } else {
                this.avatar.avatarFragments[0].normalLowerTeeth();
            }
        }

    }
}
