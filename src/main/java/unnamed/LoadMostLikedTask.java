/*
 * Runnable that makes one call to the held forum fragment's loadQuestionList with fixed arguments.
 * Any exception from that call is caught and written to the error log under the LoadMostLikedTask
 * tag.
 */
package unnamed;

import android.util.Log;

import com.SyleNex.Forum.ForumQuestionListFragment;

public class LoadMostLikedTask implements Runnable {

    public final ForumQuestionListFragment fragment;

    public LoadMostLikedTask(ForumQuestionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            // Loads from "0" with "all" and "MostLiked"; any exception is logged.
            this.fragment.loadQuestionList("0", "all", "MostLiked");
        } catch (Exception exception) {
            Log.e("LoadMostLikedTask", "Failed to load most-liked question list", exception);
        }
    }
}
