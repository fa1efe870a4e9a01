/*
 * Both steps check that the fragment is still added, because it can be detached while the load
 * runs. A null result from doInBackground carries that case to onPostExecute, which then does
 * nothing. The list is built on the background thread from the fragment's categoryName and
 * messageId. It is handed to the fragment's chatMessageList field and its list view only on the UI
 * thread.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.SyleNex.chat.general.CAChatGeneral;
import com.SyleNex.chat.general.CAChatGeneralAdapter;
import com.SyleNex.chat.support.CAChatMessageList;
import com.SyleNex.chat.support.CAChatWithSupport;
import com.helloenglish.kids.R;

/**
 * Loads the messages of the general chat's category off the UI thread, then shows them in the
 * chat's list, marks them read and scrolls to the chosen message or to the newest one.
 */
public class ChatFragmentHolder extends AsyncTask<Void, Void, CAChatMessageList> {
    public final CAChatGeneral chatFragment;

    public ChatFragmentHolder(CAChatGeneral chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public CAChatMessageList doInBackground(Void... params) {
        if (!chatFragment.isAdded()) {
            return null;
        }
        // The list is built here, off the UI thread, so whatever its constructor does with the
        // category and message id doesn't block the screen.
        CAChatMessageList list = new CAChatMessageList(chatFragment.getActivity(), chatFragment.categoryName, chatFragment.messageId);
        list.setAllMessagesRead();
        return list;
    }

    @Override
    public void onPostExecute(CAChatMessageList list) {
        // The same check runs again on the UI thread, with a view check added, because the
        // fragment may have been removed or lost its view while the background work ran.
        if (list == null || !chatFragment.isAdded() || chatFragment.getView() == null) {
            return;
        }
        chatFragment.chatMessageList = list;
        // The adapter gets the support-chat activity only when the host is one; any other host
        // passes null.
        CAChatWithSupport window = chatFragment.getActivity() instanceof CAChatWithSupport ? (CAChatWithSupport) chatFragment.getActivity() : null;
        chatFragment.messageList.setAdapter(new CAChatGeneralAdapter(chatFragment.getActivity(), list, window));
        chatFragment.messageList.setOnScrollListener(new ChatScrollDateListener(this));
        chatFragment.getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
        int selected = list.indexOfId();
        // A negative result from indexOfId falls back to the last row. With 20 messages and no
        // match, row 19 is selected.
        chatFragment.messageList.setSelection(selected >= 0 ? selected : list.size() - 1);
    }
}
