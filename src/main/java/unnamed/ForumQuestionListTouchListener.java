/*
 * Touch listener that hides the forum list's settings layout on every touch event.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.SyleNex.Forum.ForumQuestionList;

public class ForumQuestionListTouchListener implements View.OnTouchListener {
    public final ForumQuestionList fragment;

    public ForumQuestionListTouchListener(ForumQuestionList list) {
        this.fragment = list;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.fragment.settingLayout.setVisibility(View.GONE);

        // Returning false leaves the event unconsumed, so the touched view still handles scrolling
        // and clicks.
        return false;
    }
}
