/*
 * Scroll listener for a conversation list that keeps track of the visible window of items. When a
 * scroll has positive dx and reaches the end of the loaded items while online, and no recognizer
 * run is active, it sets the avatar's isRecognizerRunning flag and bumps its silenceCount. It then
 * loads related conversations on a new thread.
 */
package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class ConversationScrollListener extends RecyclerView.OnScrollListener {
    public final ConversationGameAvatarNew avatar;

    /**
     * First and last visible positions from the latest update; the two are always replaced
     * together.
     */
    public int firstPosition = 0;

    public int lastPosition = 0;

    public int visibleItemCount;

    public int totalItemCount;

    public int firstVisibleItem;

    public ConversationScrollListener(ConversationGameAvatarNew conversationGameAvatarNew) {
        super();
        this.avatar = conversationGameAvatarNew;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView dialogView, int dx, int dy) {
        int lastSeen = ((LinearLayoutManager) dialogView.getLayoutManager()).findLastVisibleItemPosition();
        int firstSeen = ((LinearLayoutManager) dialogView.getLayoutManager()).findFirstVisibleItemPosition();
        // The window is updated when the last visible item passes the stored last, or the first
        // visible item falls before the stored first. For example, a stored 3..7 with 4..8 now
        // visible becomes 4..8.
        if(lastSeen > lastPosition) {
            this.lastPosition = lastSeen;
            this.firstPosition = firstSeen;
        }
        if(firstSeen < firstPosition) {
            this.lastPosition = lastSeen;
            this.firstPosition = firstSeen;
        }
        if(dx > 0 && !this.avatar.isRecognizerRunning) {
            this.visibleItemCount = dialogView.getLayoutManager().getChildCount();
            this.totalItemCount = dialogView.getLayoutManager().getItemCount();
            this.firstVisibleItem = ((LinearLayoutManager) dialogView.getLayoutManager()).findFirstVisibleItemPosition();
            // End check: 5 children starting at position 15 of 20 items gives 5 + 15 >= 20, so a
            // load starts.
            if(!this.avatar.isRecognizerRunning && CAUtility.isConnectedToInternet(this.avatar) && this.visibleItemCount + this.firstVisibleItem >= this.totalItemCount) {
                // Set on this thread before the background load starts, so later scroll events
                // fail the checks above and start no second load.
                this.avatar.isRecognizerRunning = true;
                this.avatar.silenceCount++;
                if(CAUtility.isConnectedToInternet(this.avatar)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ConversationGameAvatarNew.loadRelatedConversations(ConversationScrollListener.this.avatar);
                        }
                    }).start();
                }
            }
        }
    }
}
