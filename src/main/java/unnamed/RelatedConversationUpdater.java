/*
 * Updates the related-conversations section of a read-out game after a batch of videos arrives. It
 * sets the title from the statistics' total and reveals the title when the batch is non-empty. It
 * then clears the game's loading flag and tells the adapter about the new items.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.SyleNex.practice.speaknlearn.ReadOutGame;
import com.helloenglish.kids.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatedConversationUpdater implements Runnable {
    public final ReadOutGame game;
    public final JSONObject statistics;
    public final JSONArray videos;

    public RelatedConversationUpdater(ReadOutGame game, JSONObject statistics, JSONArray videos) {
        this.game = game;
        this.statistics = statistics;
        this.videos = videos;
    }

    @Override
    public void run() {
        try {
            // The total is stored as a string. A total of "3" yields "Total of 3 people created
            // their videos", while "1" yields "1 person created a video".
            if (Integer.parseInt(statistics.getString("total")) > 1) {
                ((TextView) game.findViewById(R.id.relatedConvTitle)).setText
                        ("Total of " + statistics.getString("total") + " people created their videos");
            } else {
                ((TextView) game.findViewById(R.id.relatedConvTitle)).setText
                        (statistics.getString("total") + " person created a video");

            }
            if (videos.length() > 0) {
                game.findViewById(R.id.relatedConvTitle).setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            // A JSON failure skips only the title update; the loading flag and adapter
            // notification below still run.
            e.printStackTrace();
        }
        int hintCount = game.hintCount;
        // Clearing this flag allows the next batch to be requested.
        game.isLoadingMore = false;
        // The inserted range starts at the adapter's current item count and spans the number of
        // videos in this batch.
        game.relatedAdapter.notifyItemRangeInserted(game.relatedAdapter.getItemCount(), videos.length());
        return;
    }
}
