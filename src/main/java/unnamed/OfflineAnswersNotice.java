package unnamed;

import com.SyleNex.Forum.ForumQuestionDetailsFragment;
import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

/**
 * Tells the user a report could not be sent for want of a connection.
 */
public class OfflineAnswersNotice implements Runnable {
    public final ForumQuestionDetailsFragment fragment;

    public OfflineAnswersNotice(ForumQuestionDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            CAUtility.showToast(fragment.getString(R.string.network_error_1));
        }
    }
}
