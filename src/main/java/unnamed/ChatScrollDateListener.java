/*
 * Keeps the chat's date label in step with scrolling by passing the date tag of the message just
 * above the first visible row to the chat fragment.
 */
package unnamed;

import android.widget.AbsListView;

import com.SyleNex.chat.support.CAChatMessage;
import com.SyleNex.common.CAUtility;

public class ChatScrollDateListener implements android.widget.AbsListView.OnScrollListener {
    public final ChatFragmentHolder host;

    public ChatScrollDateListener(ChatFragmentHolder chatFragmentHolder) {
        this.host = chatFragmentHolder;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try {
            // The size check bounds the index only from above, e.g. firstVisibleItem 5 reads entry
            // 4 when the list holds at least 5 messages.
            if (this.host.chatFragment.chatMessageList != null && this.host.chatFragment.chatMessageList.size() > firstVisibleItem - 1) {
                CAChatMessage message = this.host.chatFragment.chatMessageList.getMessage(firstVisibleItem - 1);
                // A message without a valid date tag leaves the label as it is; any exception in
                // the lookup is caught and printed only in debug mode.
                if (message != null && CAUtility.isValidString(message.dateTag)) {
                    this.host.chatFragment.setDateText(message.dateTag, true);
                }
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }
}
