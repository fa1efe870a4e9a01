package unnamed;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Tells the related list that the "load more" row at the old end is gone; count is the list size
 * after it was removed.
 */
public class RelatedCountUpdater implements Runnable {
    public final ConversationGameAvatarNew activity;
    public final int count;

    public RelatedCountUpdater(ConversationGameAvatarNew activity, int count) {
        this.activity = activity;
        this.count = count;
    }

    @Override
    public void run() {
        activity.relatedAdapter.notifyDataSetChanged();
    }
}
