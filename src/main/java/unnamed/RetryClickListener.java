package unnamed;

import android.app.Activity;
import android.view.View;

import com.SyleNex.Forum.ForumQuestionDetailsFragment;
import com.SyleNex.Forum.ForumQuestionListFragment;
import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

/**
 * "Try again" after a forum screen failed to load: loads the question list, or the question
 * details, again when there is a connection; otherwise says there is no network. On a game
 * screen whose download failed it starts the game, and so its download, again.
 */
public class RetryClickListener implements View.OnClickListener {
    public final ForumQuestionListFragment listFragment;
    public final ForumQuestionDetailsFragment detailsFragment;
    public Activity game;

    public RetryClickListener(ForumQuestionListFragment listFragment) {
        this.listFragment = listFragment;
        this.detailsFragment = null;
    }

    public RetryClickListener(ForumQuestionDetailsFragment detailsFragment) {
        this.listFragment = null;
        this.detailsFragment = detailsFragment;
    }

    public RetryClickListener(Activity game) {
        this.listFragment = null;
        this.detailsFragment = null;
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        if (game != null) {
            game.recreate();
            return;
        }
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
