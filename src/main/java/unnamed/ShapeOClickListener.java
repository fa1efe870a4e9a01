/*
 * Each tap asks the first avatar fragment in the activity's array to take the O mouth shape.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Shows the mouth shape for O.
 */
public class ShapeOClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public ShapeOClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        // Only the fragment at index 0 changes, whatever else the array holds.
        avatar.avatarFragments[0].shapeO();
    }
}
