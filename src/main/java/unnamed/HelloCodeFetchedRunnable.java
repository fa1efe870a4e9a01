package unnamed;

import com.SyleNex.Forum.ForumQuestionList;

/**
 * Once the user's forum code is known, loads the most liked questions.
 */
public class HelloCodeFetchedRunnable implements Runnable {

    public final ForumQuestionList list;

    public HelloCodeFetchedRunnable(ForumQuestionList list) {
        this.list = list;
    }

    @Override
    public void run() {
        try {
            this.list.loadQuestionList("0", "all", "MostLiked");
        } catch (Exception exception) {
        }
    }
}
