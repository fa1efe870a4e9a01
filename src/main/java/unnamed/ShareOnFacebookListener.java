/*
 * Click handler that looks up the share text stored for a chat message by its id in the adapter.
 * It then passes the adapter's context, that text and the message to
 * CAChatWithSupport.shareOnFacebook.
 */
package unnamed;

import android.view.View;

import com.SyleNex.chat.general.CAChatGeneralAdapter;

import com.SyleNex.chat.support.CAChatWithSupport;

public class ShareOnFacebookListener implements View.OnClickListener {

    public final CAChatGeneralAdapter.MessageClickListener.ShareOptions parent;

    public ShareOnFacebookListener(CAChatGeneralAdapter.MessageClickListener.ShareOptions parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {

        // Share message text on Facebook
        CAChatGeneralAdapter.MessageClickListener owner = parent.owner;
        String shareText = owner.adapter.shareTexts.get(owner.message.getMessageId());
        CAChatWithSupport.shareOnFacebook(owner.adapter.context, shareText, owner.message, null);
    }
}
