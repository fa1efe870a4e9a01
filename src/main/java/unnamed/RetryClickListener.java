package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionDetailsFragment;
import com.SyleNex.Forum.ForumQuestionListFragment;
import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

/**
 * "Try again" after a forum screen failed to load: loads the question list, or the question
 * details, again when there is a connection; otherwise says there is no network.
 */
public class RetryClickListener implements View.OnClickListener {
    public final ForumQuestionListFragment listFragment;
    public final ForumQuestionDetailsFragment detailsFragment;

    public RetryClickListener(ForumQuestionListFragment listFragment) {
        this.listFragment = listFragment;
        this.detailsFragment = null;
    }

    public RetryClickListener(ForumQuestionDetailsFragment detailsFragment) {
        this.listFragment = null;
        this.detailsFragment = detailsFragment;
    }

    @Override
    public void onClick(View view) {
        if (!CAUtility.isConnectedToInternet(view.getContext())) {
            CAUtility.showToast(view.getContext().getString(R.string.network_error_1));
            return;
        }
        if (listFragment != null) {
            listFragment.loadInitialQuestions();
        } else {
            detailsFragment.refreshQuestionDetail(detailsFragment.questionId);
        }
    }
}
