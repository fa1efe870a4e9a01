package unnamed;

import com.SyleNex.Forum.ForumQuestionListFragment;

public class LoadMostLikedTask implements Runnable {

    public final ForumQuestionListFragment fragment;

    public LoadMostLikedTask(ForumQuestionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            // Loads from "0" with "all" and "MostLiked"; any exception is swallowed without
            // logging.
            this.fragment.loadQuestionList("0", "all", "MostLiked");
        } catch (Exception exception) {
        }
    }
}
