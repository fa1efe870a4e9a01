package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.SyleNex.Forum.ForumQuestionListFragment;

public class ForumTouchScreenListener implements View.OnTouchListener {
    public final ForumQuestionListFragment fragment;

    public ForumTouchScreenListener(ForumQuestionListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Any touch hides settingLayout; the touch itself is left to the view.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.fragment.settingLayout.setVisibility(View.GONE);
        return false;
    }
}
