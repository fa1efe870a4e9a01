/*
 * On a tap, shares a chat message through a link-share helper, pointing at a PNG named after the
 * message id in the app's files Media folder, and sends a share event only when the helper reports
 * success.
 */
package unnamed;

import android.view.View;

import com.SyleNex.chat.general.CAChatGeneralAdapter;
import com.SyleNex.common.CALinkShareUtility;
import com.SyleNex.common.CAUtility;

public class ShareActionWhatsAppListener implements View.OnClickListener {

    public final CAChatGeneralAdapter.ShareListener.ShareAction holder;

    public ShareActionWhatsAppListener(CAChatGeneralAdapter.ShareListener.ShareAction action) {
        holder = action;
    }

    @Override
    public void onClick(View v) {
        String shareMessage = CAChatGeneralAdapter.getShareMessage(holder.parent.owner, holder.parent.message);
        String fileName = holder.parent.message.getMessageId() + ".png";
        // For a message id of 17 the path is <filesDir>/Media/17.png; whether that file exists is
        // not checked here.
        String localPath = holder.parent.owner.context.getFilesDir() + "/Media/" + fileName;
        // The helper's boolean result gates the event, so a share that returns false is not
        // counted.
        if (CALinkShareUtility.onShareViaWhatsappClicked(holder.parent.owner.context, shareMessage, null, localPath)) {
            CAUtility.sendSharedEvent(holder.parent.owner.context,
                    "whatsApp", holder.parent.message.getMessageId(),
                    holder.parent.message.categoryName);
        }
    }
}
