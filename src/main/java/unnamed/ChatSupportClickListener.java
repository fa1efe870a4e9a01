/*
 * Clicking the attached view dismisses the support chat's text-selection actions and then clears
 * its copied text, so no selection state remains.
 */
package unnamed;

import android.view.View;

import com.SyleNex.chat.support.CAChatWithSupport;

public class ChatSupportClickListener implements View.OnClickListener {

    public final CAChatWithSupport supportChat;

    public ChatSupportClickListener(CAChatWithSupport chat) {
        supportChat = chat;
    }

    @Override
    public void onClick(View view) {
        supportChat.hideTextSelectActions();
        supportChat.clearCopiedText();
    }
}
