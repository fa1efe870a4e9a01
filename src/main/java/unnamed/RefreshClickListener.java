package unnamed;

import android.view.View;
import android.widget.Toast;

import com.SyleNex.chat.general.CAChatGeneral;
import com.SyleNex.chat.support.CAChatSyncer;
import com.SyleNex.chat.support.CAChatWithSupport;
import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

/**
 * Fetches the teacher chat history from the server again and merges it into the open chat; the
 * chat reloads itself when the sync finishes.
 */
public class RefreshClickListener implements View.OnClickListener {
    public final CAChatWithSupport support;

    public RefreshClickListener(CAChatWithSupport support) {
        this.support = support;
    }

    @Override
    public void onClick(View v) {
        if (!CAUtility.isConnectedToInternet(support)) {
            Toast.makeText(support, R.string.network_error_1, Toast.LENGTH_SHORT).show();
            return;
        }
        CAChatGeneral chat = CAChatGeneral.getChatFragment();
        if (chat == null || chat.chatMessageList == null || CAChatSyncer.isSyncingChats()) {
            return;
        }
        CAChatSyncer.startedChatSync();
        chat.refreshChats();
        CAChatSyncer.syncChats(support.getApplicationContext(), chat.chatMessageList);
    }
}
