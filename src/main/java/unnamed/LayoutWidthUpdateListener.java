/*
 * Animator update listener that sets a linear layout's width from the animated value on each
 * frame.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class LayoutWidthUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final LinearLayout layout;

    public LayoutWidthUpdateListener(ConversationGameAvatarNew conversationGameAvatar, LinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an Integer value, as from an int animator; a Float value would throw
        // ClassCastException.
        int value = (int) animation.getAnimatedValue();
        layout.getLayoutParams().width = value;
        // Changing the params does not trigger a new layout pass by itself; requestLayout applies
        // the new width.
        layout.requestLayout();
    }
}
