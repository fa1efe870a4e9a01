/*
 * Handles a tap on the messenger share option of the avatar activity. It tries to share the
 * activity's preview URL, logs a shared event only when the share call reports success, and then
 * hides the share layout.
 */
package unnamed;

import android.view.View;

import com.SyleNex.common.CALinkShareUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class AvatarShareClickListener implements View.OnClickListener {

    public final ConversationGameAvatarNew activity;

    public AvatarShareClickListener(ConversationGameAvatarNew conversationGameAvatarNew) {
        this.activity = conversationGameAvatarNew;
    }

    @Override
    public void onClick(View view) {
        if (CALinkShareUtility.onShareViaMessengerClicked(this.activity, this.activity.previewUrl,
                this.activity.progressLayout)) {
            // The lesson number becomes a string by being appended to an empty builder with an
            // empty suffix. The share text is sent with the event.
            CAUtility.sendSharedEvent(this.activity.getApplicationContext(),
                    "messenger",
                    CommonHelpers.appendToString(new StringBuilder(), this.activity.lessonNumber,
                            ""),
                    ConversationGameAvatarNew.getShareText(this.activity));
        }
        // Runs whether or not the share succeeded, so the layout also closes after a failed share.
        ConversationGameAvatarNew.hideShareLayout(this.activity);
    }
}
