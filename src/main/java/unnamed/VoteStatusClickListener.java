/*
 * Click handler that shows the questionMessage toast and stops when voteStatusObject's question
 * value is "false", ignoring case. Otherwise it focuses the search box.
 */
package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionList;

import org.json.JSONException;

public class VoteStatusClickListener implements View.OnClickListener {
    public final ForumQuestionList list;
    public VoteStatusClickListener(final ForumQuestionList list) {
        super();
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        // If either key is missing, the JSONException is printed and control falls through to
        // focusing the search box.
        try {
            if(this.list.voteStatusObject.getString("question").equalsIgnoreCase("false")) {
                ForumQuestionList.showToast(this.list, this.list.voteStatusObject.getString("questionMessage"));
                return;
            }
        }
        catch(JSONException e) {
            e.printStackTrace();
        }

        this.list.searchBox.requestFocus();
    }
}
