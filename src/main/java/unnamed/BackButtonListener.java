/*
 * Click handler that runs back navigation on the given activity, marking a forum question list as
 * finishing from a link first.
 */
package unnamed;

import android.view.View;

import android.app.Activity;

import com.SyleNex.Forum.ForumQuestionList;

public class BackButtonListener implements View.OnClickListener {
    public final Activity list;

    public BackButtonListener(Activity list) {
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        // The flag is set before onBackPressed, so it is already true while the activity handles
        // the back press.
        if (list instanceof ForumQuestionList) {
            ((ForumQuestionList) list).finishingFromLink = true;
        }
        list.onBackPressed();
    }
}
