package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;
import com.helloenglish.kids.R;

/**
 * Shares the preview through the share button of the preview screen.
 */
public class FacebookSharePreviewClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public FacebookSharePreviewClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        avatar.findViewById(R.id.sharePreview).callOnClick();
    }
}
