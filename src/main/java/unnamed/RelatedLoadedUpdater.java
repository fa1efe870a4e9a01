package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows a page of related conversations once it has been added to the list, and lets the next
 * scroll load another page.
 */
public class RelatedLoadedUpdater implements Runnable {
    public final ConversationGameAvatarNew activity;
    public final JSONObject response;
    public final JSONArray page;

    public RelatedLoadedUpdater(ConversationGameAvatarNew activity, JSONObject response, JSONArray page) {
        this.activity = activity;
        this.response = response;
        this.page = page;
    }

    @Override
    public void run() {
        activity.relatedAdapter.notifyDataSetChanged();
        if (activity.hintMaps.size() > 0) {
            activity.relatedRecyclerView.setVisibility(View.VISIBLE);
        }
        activity.isRecognizerRunning = false;
    }
}
