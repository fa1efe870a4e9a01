/*
 * Click listener that routes a tap on the preview to the avatar screen's play button.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Plays the preview by pressing the play button.
 */
public class PlayPreviewClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public PlayPreviewClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        // callOnClick runs only the play button's listener, without the sound and accessibility
        // event that performClick adds.
        avatar.playButton.callOnClick();
    }
}
