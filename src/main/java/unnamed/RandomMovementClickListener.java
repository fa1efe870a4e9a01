/*
 * When tapped, turns on random movement for only the first entry of the avatar's avatarFragments
 * array; any other fragments are left as they are.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Starts random movement of the first avatar.
 */
public class RandomMovementClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public RandomMovementClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        // The flag is set before the start call, so startRandomMovement already sees it on; an
        // empty array throws here.
        avatar.avatarFragments[0].isRandomMovementOn = true;
        avatar.avatarFragments[0].startRandomMovement();
    }
}
