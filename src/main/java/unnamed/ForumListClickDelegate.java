/*
 * Forwards a tap to the list's filterByButton through callOnClick, so both views run the same
 * click handler.
 */
package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionList;

public class ForumListClickDelegate implements View.OnClickListener {

    public final ForumQuestionList list;

    public ForumListClickDelegate(ForumQuestionList list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        list.filterByButton.callOnClick();
    }
}
