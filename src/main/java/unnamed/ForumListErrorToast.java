/*
 * Runnable that shows a toast with the network_error_1 text from the question-list screen's
 * resources.
 */
package unnamed;

import com.SyleNex.Forum.ForumQuestionList;
import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

public class ForumListErrorToast implements Runnable {
    public final ForumQuestionList list;

    public ForumListErrorToast(ForumQuestionList forumQuestionList) {
        this.list = forumQuestionList;
    }

    @Override // java.lang.Runnable
    public void run() {
        CAUtility.showToast(this.list.getString(R.string.network_error_1));
    }
}
