/*
 * Marks the hint as shown on the activity, then simulates a tap on its share preview view so that
 * view's own click listener runs.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;
import com.helloenglish.kids.R;

public class WhatsAppSharePreviewClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew activity;

    public WhatsAppSharePreviewClickListener(ConversationGameAvatarNew conversationGameAvatarNew) {
        this.activity = conversationGameAvatarNew;
    }

    @Override
    public void onClick(View view) {
        this.activity.isHintShown = true;
        int sdkVersion = Build.VERSION.SDK_INT;
        // The flag is set before this call, so it is already true when the preview view's listener
        // runs.
        this.activity.findViewById(R.id.sharePreview).callOnClick();
    }
}
