/*
 * Click handler that asks the link-share helper to share the game's preview URL via Twitter. It
 * records a shared event with the lesson number and share text only when that helper returns true,
 * and it always hides the share layout afterwards.
 */
package unnamed;

import android.view.View;

import com.SyleNex.common.CALinkShareUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Shares the video link on Twitter.
 */
public class ConversationTwitterShareClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew activity;

    public ConversationTwitterShareClickListener(ConversationGameAvatarNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (CALinkShareUtility.onShareViaTwitterClicked(activity, activity.previewUrl, v)) {
            CAUtility.sendSharedEvent(activity.getApplicationContext(), "twitter", activity.lessonNumber + "", ConversationGameAvatarNew.getShareText(activity));
        }
        ConversationGameAvatarNew.hideShareLayout(activity);
    }
}
