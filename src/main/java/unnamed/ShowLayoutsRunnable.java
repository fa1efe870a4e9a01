package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;
import com.helloenglish.kids.R;

/**
 * Runnable task to make the layoutOne and layoutTwo views of {@link ConversationGameAvatarNew} visible.
 */
public class ShowLayoutsRunnable implements Runnable {
    /**
     * Activity which triggered this.
     */
    public final ConversationGameAvatarNew activity;

    public ShowLayoutsRunnable(ConversationGameAvatarNew conversationGameAvatarNew) {
        this.activity = conversationGameAvatarNew;
    }

    /**
     * Changes view visibility, so it must run on the UI thread. Both ids must exist in the current
     * layout.
     */
    @Override
    public void run() {
        ((RelativeLayout) activity.findViewById(R.id.layoutOne)).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.layoutOne).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.layoutTwo).setVisibility(View.VISIBLE);
    }
}
