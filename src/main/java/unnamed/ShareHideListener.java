/*
 * When the animation it listens to ends, the base listener's end handling runs first. Then the
 * fragment's share scroll view and share layout are both hidden.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.Forum.ForumQuestionDetailsFragment;
import com.SyleNex.common.CAAnimationListener;

/**
 * Hides the question's share sheet once it has slid down.
 */
public class ShareHideListener extends CAAnimationListener {
    public final ForumQuestionDetailsFragment fragment;

    public ShareHideListener(ForumQuestionDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        // The finished animation is cleared first so the hidden view keeps no animation attached.
        fragment.shareScrollView.clearAnimation();
        fragment.shareScrollView.setVisibility(View.GONE);
        fragment.shareLayout.setVisibility(View.GONE);
    }
}
