/*
 * Sets the related-conversations title from a total count, shows it when conversations were
 * received, unlocks touch and tells the adapter about the new range of items.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarKids;
import com.helloenglish.kids.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatedConversationTitleUpdater implements Runnable {
    public final ConversationGameAvatarKids kidsActivity;
    public final JSONObject countInfo;
    public final JSONArray conversations;

    public RelatedConversationTitleUpdater(ConversationGameAvatarKids kidsActivity, JSONObject countInfo, JSONArray response) {
        this.kidsActivity = kidsActivity;
        this.countInfo = countInfo;
        this.conversations = response;
    }

    @Override
    public void run() {
        try {
            // total arrives as a string; above 1 it picks the plural sentence and otherwise the
            // singular one, for example "3" gives "Total of 3 people created their videos" and "1"
            // gives "1 person created a video".
            if (Integer.parseInt(this.countInfo.getString("total")) > 1) {
                ((TextView) this.kidsActivity.findViewById(R.id.relatedConvTitle)).setText("Total of " + this.countInfo.getString("total") + " people created their videos");
            } else {
                ((TextView) this.kidsActivity.findViewById(R.id.relatedConvTitle)).setText(this.countInfo.getString("total") + " person created a video");
            }
            // The title becomes visible only when at least one conversation was received.
            if (this.conversations.length() > 0) {
                this.kidsActivity.findViewById(R.id.relatedConvTitle).setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These lines also run after a JSONException in the title step, so touch is unlocked
        // either way.
        this.kidsActivity.isTouchLocked = false;
        // The reported range starts at getItemCount() and spans the number of conversations; for
        // example, with 10 items counted and 5 conversations, positions 10 to 14 are reported as
        // inserted.
        this.kidsActivity.relatedAdapter.notifyItemRangeInserted(this.kidsActivity.relatedAdapter.getItemCount(), this.conversations.length());
    }
}
