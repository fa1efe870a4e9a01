/*
 * Share-button handler that forwards the click to the activity's sharePreview view, so that view's
 * click handler does the sharing.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;
import com.helloenglish.kids.R;

public class ConversationGameShareClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public ConversationGameShareClickListener(ConversationGameAvatarNew avatarNew) {
        avatar = avatarNew;
    }

    @Override
    public void onClick(View v) {
        int sdkInt = Build.VERSION.SDK_INT;
        // findViewById returns null when sharePreview is not in the current content view, so that
        // id must be present.
        avatar.findViewById(R.id.sharePreview).callOnClick();
    }
}
