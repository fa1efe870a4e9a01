/*
 * Click handler that shares a chat message to WhatsApp. It builds the share text through the
 * adapter and points at the message's stored image file. It records a "whatsApp" shared event only
 * when the share call reports success.
 */
package unnamed;

import android.view.View;

import com.SyleNex.chat.general.CAChatGeneralAdapter;
import com.SyleNex.common.CALinkShareUtility;
import com.SyleNex.common.CAUtility;

public class ChatMessageWhatsappShareListener implements View.OnClickListener {
    public final CAChatGeneralAdapter.MessageImageTarget holder;

    public ChatMessageWhatsappShareListener(CAChatGeneralAdapter.MessageImageTarget h) {
        holder = h;
    }

    @Override
    public void onClick(View v) {
        String shareText = CAChatGeneralAdapter.buildMessageShareText(holder.adapter, holder.message);
        String imageName1 = holder.message.getMessageId() + ".png";
        // The image path is <filesDir>/Media/<messageId>.png, so message id 42 gives
        // .../Media/42.png. This code does not check that the file exists.
        String path = holder.adapter.context.getFilesDir() + "/Media/" + imageName1;
        boolean done = CALinkShareUtility.onShareViaWhatsappClicked(holder.adapter.context,
                shareText, null, path);
        // A false result from the share utility skips the analytics event.
        if (done) {
            CAUtility.sendSharedEvent(holder.adapter.context, "whatsApp",
                    holder.message.getMessageId(), holder.message.categoryName);
        }
    }
}
