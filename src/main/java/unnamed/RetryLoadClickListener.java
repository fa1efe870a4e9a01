/*
 * On tap, retries the first load of the question list, but only when the device is online.
 * Otherwise it shows a network error toast and leaves the error layout visible.
 */
package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionList;
import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

public class RetryLoadClickListener implements View.OnClickListener {
    public final ForumQuestionList questionList;

    public RetryLoadClickListener(ForumQuestionList forumQuestionList) {
        this.questionList = forumQuestionList;
    }

    @Override
    public void onClick(View view) {
        if (CAUtility.isConnectedToInternet(this.questionList.getApplicationContext())) {
            this.questionList.networkErrorLayout.setVisibility(View.GONE);
            this.questionList.loadInitialQuestions();
            // Returns here so the toast is not shown after a retry has started.
            return;
        }
        CAUtility.showToast(this.questionList.getString(R.string.network_error_1));
    }
}
