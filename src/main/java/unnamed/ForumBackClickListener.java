/*
 * Click listener that sets the activity's backHandled flag and then calls its onBackPressed, so
 * the flag is already true while onBackPressed runs.
 */
package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionDetailsFragmentActivity;

public class ForumBackClickListener implements View.OnClickListener {
    public final ForumQuestionDetailsFragmentActivity activity;

    public ForumBackClickListener(ForumQuestionDetailsFragmentActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.backHandled = true;
        this.activity.onBackPressed();
    }
}
