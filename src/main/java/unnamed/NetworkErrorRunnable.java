package unnamed;

import com.SyleNex.Forum.ForumQuestionListFragment;
import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

public class NetworkErrorRunnable implements Runnable {
    public final ForumQuestionListFragment fragment;

    public NetworkErrorRunnable(ForumQuestionListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The message is resolved when the runnable runs; a detached fragment shows nothing.
     */
    @Override
    public void run() {
        if (fragment.isAdded()) {
            CAUtility.showToast(fragment.getString(R.string.network_error_1));
        }
    }
}
