/*
 * Each tap asks the first avatar fragment in the activity's array to take the A mouth shape.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Shows the mouth shape for A.
 */
public class ShapeAClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public ShapeAClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        // Only the fragment at index 0 changes, whatever else the array holds.
        avatar.avatarFragments[0].shapeA();
    }
}
