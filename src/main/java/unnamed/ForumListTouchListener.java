/*
 * Dims the forum search icon while a finger is down or moving on the view, and restores full
 * opacity for any other touch action, such as up or cancel.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.SyleNex.Forum.ForumQuestionList;

public class ForumListTouchListener implements View.OnTouchListener {

    public final ForumQuestionList forumList;

    public ForumListTouchListener(ForumQuestionList l) {
        forumList = l;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            forumList.searchIconView.setAlpha((float) 0.8);
        } else {
            forumList.searchIconView.setAlpha(1);
        }
        // Returning false leaves the touch unconsumed, so the view's own handling, such as
        // scrolling, still runs.
        return false;
    }
}
