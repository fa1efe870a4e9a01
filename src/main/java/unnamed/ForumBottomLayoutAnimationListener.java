/*
 * An animation listener for the forum question list. When an animation ends, it detaches that
 * animation from the bottom layout and marks the layout as no longer hidden.
 */
package unnamed;

import android.view.animation.Animation;

import com.SyleNex.Forum.ForumQuestionListFragment;
import com.SyleNex.common.CAAnimationListener;

public class ForumBottomLayoutAnimationListener extends CAAnimationListener {

    public final ForumQuestionListFragment fragment;

    public void onAnimationEnd(Animation animation)
    {
        fragment.bottomLayout.clearAnimation();
        fragment.isBottomLayoutHidden = false;
    }

    public ForumBottomLayoutAnimationListener(ForumQuestionListFragment forumquestionlistfragment1)
    {
        fragment = forumquestionlistfragment1;
    }
}
