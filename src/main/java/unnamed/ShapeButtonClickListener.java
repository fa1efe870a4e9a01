/*
 * When tapped, calls shapeI on the first avatar fragment of the activity. The array must hold at
 * least one entry, or the click throws an index exception.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Click Listener for the Shape Button
 */
public class ShapeButtonClickListener implements View.OnClickListener {

    public final ConversationGameAvatarNew activity;

    public ShapeButtonClickListener(ConversationGameAvatarNew conversationGameAvatarNew) {
        this.activity = conversationGameAvatarNew;
    }

    @Override
    public void onClick(View view) {
        this.activity.avatarFragments[0].shapeI();
    }
}
