/*
 * Tries a Facebook share of the avatar screen's preview URL; a "facebook" share event with the
 * lesson number and share text is logged only when the share utility reports success, and the
 * share layout is hidden either way.
 */
package unnamed;

import android.view.View;

import com.SyleNex.common.CALinkShareUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Shares the video link on Facebook.
 */
public class FeedbackClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public FeedbackClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        if (CALinkShareUtility.onShareViaFacebookClicked(avatar, avatar.previewUrl, avatar.feedbackLayout)) {
            CAUtility.sendSharedEvent(avatar.getApplicationContext(), "facebook", avatar.lessonNumber + "", ConversationGameAvatarNew.getShareText(avatar));
        }
        ConversationGameAvatarNew.hideShareLayout(avatar);
    }
}
