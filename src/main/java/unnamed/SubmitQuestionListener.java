/*
 * Click handler that hands each click straight to the forum question list fragment's
 * checkSubmitQuestion and keeps no state of its own.
 */
package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionListFragment;

public class SubmitQuestionListener implements View.OnClickListener {
    public final ForumQuestionListFragment fragment;

    public SubmitQuestionListener(ForumQuestionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.checkSubmitQuestion();
    }
}
