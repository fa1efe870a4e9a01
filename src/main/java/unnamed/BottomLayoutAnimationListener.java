/*
 * Animation listener for the forum question list's bottom layout. When an animation ends, it
 * clears the layout's animation and sets the list's bottomLayoutAnimating flag back to false.
 */
package unnamed;

import android.view.animation.Animation;

import com.SyleNex.Forum.ForumQuestionList;
import com.SyleNex.common.CAAnimationListener;

public class BottomLayoutAnimationListener extends CAAnimationListener {

    /**
     * The {@link ForumQuestionList} used by this class
     */
    public final ForumQuestionList list;

    public BottomLayoutAnimationListener(ForumQuestionList forumQuestionList) {
        this.list = forumQuestionList;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.list.bottomLayout.clearAnimation();
        this.list.bottomLayoutAnimating = false;
    }
}
