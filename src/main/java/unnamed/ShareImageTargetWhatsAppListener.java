/*
 * Click handler that shares a chat message to WhatsApp with its share text and saved image,
 * logging a share event only when the share helper reports success.
 */
package unnamed;

import android.view.View;

import com.SyleNex.chat.general.CAChatGeneralAdapter;
import com.SyleNex.common.CALinkShareUtility;
import com.SyleNex.common.CAUtility;

public class ShareImageTargetWhatsAppListener implements View.OnClickListener {
    public final CAChatGeneralAdapter.ShareImageTarget listener;

    public ShareImageTargetWhatsAppListener(CAChatGeneralAdapter.ShareImageTarget target) {
        this.listener = target;
    }

    @Override
    public void onClick(View v) {
        String shareText = CAChatGeneralAdapter.getShareMessage(this.listener.adapter, this.listener.message);
        // Image path is <filesDir>/Media/<messageId>.png, so id 42 gives <filesDir>/Media/42.png.
        String str = this.listener.message.getMessageId() + ".png";
        String str2 = this.listener.adapter.context.getFilesDir() + "/Media/" + str;
        // Event logging is skipped whenever onShareViaWhatsappClicked returns false.
        if (CALinkShareUtility.onShareViaWhatsappClicked(this.listener.adapter.context, shareText, null, str2)) {
            CAUtility.sendSharedEvent(this.listener.adapter.context, "whatsApp", this.listener.message.getMessageId(), this.listener.message.categoryName);
        }
    }
}
