/*
 * Click handler that reports the conversation game's video with the fixed reason string
 * "inappropriate" on every tap, whichever view fired it.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Reports the preview video as inappropriate.
 */
public class ContinueReportClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public ContinueReportClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        avatar.reportVideo("inappropriate");
    }
}
