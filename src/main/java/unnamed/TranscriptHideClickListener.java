/*
 * Click handler that hides the conversation screen's transcript layout, looked up by id on each
 * click, using GONE so it also gives up its space.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;
import com.helloenglish.kids.R;

public class TranscriptHideClickListener implements  View.OnClickListener {
    public final ConversationGameAvatarNew activity;

    public TranscriptHideClickListener(ConversationGameAvatarNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.findViewById(R.id.transcriptLayout).setVisibility(View.GONE);
    }
}
