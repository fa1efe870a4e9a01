/*
 * Click handler for the email share option on the conversation screen. It tries to share the
 * preview URL by mail. Only when that call returns true does it send a shared event with the
 * lesson number and share text. The share layout is hidden either way.
 */
package unnamed;

import android.view.View;

import com.SyleNex.common.CALinkShareUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class ShareEmailClickListener implements View.OnClickListener {

    public final ConversationGameAvatarNew avatar;

    public ShareEmailClickListener(ConversationGameAvatarNew conversationGameAvatarNew) {
        this.avatar = conversationGameAvatarNew;
    }

    @Override
    public void onClick(View _view) {
        if (CALinkShareUtility.onShareViaMailClicked(this.avatar, this.avatar.previewUrl, "Hello English Conversation")) {
            CAUtility.sendSharedEvent(this.avatar.getApplicationContext(), "email", this.avatar.lessonNumber + "", ConversationGameAvatarNew.getShareText(this.avatar));
        }
        ConversationGameAvatarNew.hideShareLayout(this.avatar);
    }
}
