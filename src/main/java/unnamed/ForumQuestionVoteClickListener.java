/*
 * Click handler for the vote control. It focuses the search box unless voteStatusObject's
 * "question" value equals "false" in any case. In that case it shows the questionMessage toast and
 * stops.
 */
package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionListFragment;

import org.json.JSONException;

public class ForumQuestionVoteClickListener implements View.OnClickListener {
    public final ForumQuestionListFragment fragment;

    public ForumQuestionVoteClickListener(ForumQuestionListFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        try {
            if (fragment.voteStatusObject.getString("question").equalsIgnoreCase("false")) {
                ForumQuestionListFragment.showToast(fragment, fragment.voteStatusObject.getString("questionMessage"));
                return;
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        fragment.searchBox.requestFocus();
    }
}
