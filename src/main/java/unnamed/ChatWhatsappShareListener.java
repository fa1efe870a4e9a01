/*
 * On click, shares a chat message to WhatsApp with its share text and an image path built from the
 * message id. A share event is recorded only when the share call returns true.
 */
package unnamed;

import android.view.View;

import com.SyleNex.chat.general.CAChatGeneralAdapter;
import com.SyleNex.common.CALinkShareUtility;
import com.SyleNex.common.CAUtility;

public class ChatWhatsappShareListener implements View.OnClickListener {
    public final CAChatGeneralAdapter.ShareClickListener.ShareHandler shareListener;

    public ChatWhatsappShareListener(CAChatGeneralAdapter.ShareClickListener.ShareHandler shareListener) {
        this.shareListener = shareListener;
    }

    public void onClick(View itemView) {
        String quizText = CAChatGeneralAdapter.getShareText(this.shareListener.outer.adapter, this.shareListener.outer.message);
        // The image name comes from the message id, e.g. id 42 gives 42.png under the Media folder
        // of the app's files directory.
        String filename = this.shareListener.outer.message.getMessageId() + ".png";
        String parent = this.shareListener.outer.adapter.context.getFilesDir() + "/Media/";
        String imagePath = parent + filename;
        if (CALinkShareUtility.onShareViaWhatsappClicked(this.shareListener.outer.adapter.context, quizText, null, imagePath)) {
            CAUtility.sendSharedEvent(this.shareListener.outer.adapter.context, "whatsApp", this.shareListener.outer.message.getMessageId(), this.shareListener.outer.message.categoryName);
        }
    }
}
