/*
 * Gives press feedback by setting alpha 0.8 on down and move and 1 on every other action, such as
 * up or cancel.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.SyleNex.Forum.ForumQuestionListFragment;

/**
 * Dims the search icon while it is pressed.
 */
public class SearchIconTouchListener implements View.OnTouchListener {

    public final ForumQuestionListFragment fragment;

    public SearchIconTouchListener(ForumQuestionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            v.setAlpha(0.8f);
        } else {
            v.setAlpha(1f);
        }
        // Returning false leaves the event unconsumed, so the view's click listener still fires.
        return false;
    }
}
