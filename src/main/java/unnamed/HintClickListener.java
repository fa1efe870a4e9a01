/*
 * Passes the avatar's preview URL to the SMS share helper. When that call returns true, it sends a
 * shared event tagged "sms" with the lesson number and the share text.
 */
package unnamed;

import android.view.View;

import com.SyleNex.common.CALinkShareUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Shares the video link by SMS.
 */
public class HintClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public HintClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        if (CALinkShareUtility.onShareViaSMSClicked(avatar, avatar.previewUrl)) {
            CAUtility.sendSharedEvent(avatar.getApplicationContext(), "sms", avatar.lessonNumber + "", ConversationGameAvatarNew.getShareText(avatar));
        }
        // The share layout is hidden whether or not the SMS share started.
        ConversationGameAvatarNew.hideShareLayout(avatar);
    }
}
