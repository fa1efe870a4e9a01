/*
 * Animator update listener that copies each animated integer into one LinearLayout's width and
 * requests a layout pass, so the width follows the animation frame by frame.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarKids;

public class AvatarWidthUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final LinearLayout layout;

    public AvatarWidthUpdater(ConversationGameAvatarKids conversationGameAvatarKids, LinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator has to produce Integer values; any other value type fails this cast with a
        // ClassCastException.
        int value = (Integer) animation.getAnimatedValue();
        this.layout.getLayoutParams().width = value;
        this.layout.requestLayout();
    }
}
