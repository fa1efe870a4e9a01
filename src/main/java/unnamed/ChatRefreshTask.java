/*
 * Asks the current general chat fragment, if one exists, to refresh its chats; with none it does
 * nothing.
 */
package unnamed;

import com.SyleNex.chat.general.CAChatGeneral;

public final class ChatRefreshTask implements Runnable {
    @Override
    public void run() {
        CAChatGeneral chatFragment = CAChatGeneral.getChatFragment();
        if (chatFragment != null) {
            chatFragment.refreshChats();
        }
    }
}
