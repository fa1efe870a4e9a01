/*
 * Shares the conversation preview link through WhatsApp from the avatar game screen. The click
 * hides the share panel at once and posts the share 400 ms later on the clicking thread's handler,
 * so the panel is gone before sharing starts.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

import com.SyleNex.common.CALinkShareUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

import org.json.JSONException;

public class WhatsappShareClickListener implements View.OnClickListener {

    public final ConversationGameAvatarNew avatar;

    public WhatsappShareClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String title = null;
                try {
                    // If the JSON has a shareMessage, it replaces the title caption entirely;
                    // either caption ends in a newline before the preview URL.
                    title = "Watch my English video: " + avatar.conversationJson.getString("Title") + "\n";
                    if(avatar.conversationJson.has("shareMessage")) {
                        title = avatar.conversationJson.getString("shareMessage") + "\n";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (CALinkShareUtility.onShareViaWhatsappClicked(avatar, CommonHelpers.createStringBuilder(title).append(avatar.previewUrl).toString(), avatar.controlsLayout, "")) {
                    // The share event is logged only when the WhatsApp share reports success.
                    CAUtility.sendSharedEvent(avatar.getApplicationContext(), "whatsApp", CommonHelpers.appendIntAndReturn(new StringBuilder(), avatar.lessonNumber, ""), ConversationGameAvatarNew.getShareText(avatar));
                }
            }
        }, 400);
        ConversationGameAvatarNew.hideShareLayout(avatar);
    }
}
