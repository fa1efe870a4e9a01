package unnamed;

import com.SyleNex.Forum.ForumQuestionList;

/**
 * Background Loader for Question List
 */
public class QuestionListLoader implements Runnable {

    public final ForumQuestionList questionList;

    public QuestionListLoader(ForumQuestionList forumQuestionList) {
        this.questionList = forumQuestionList;
    }

    @Override
    public void run() {
        // Any exception from the load is logged, and the caller gets no error.
        try {
            this.questionList.loadQuestionList("0", "all",
                    "MostLiked");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
