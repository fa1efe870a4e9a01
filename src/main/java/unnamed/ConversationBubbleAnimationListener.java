/*
 * Animation listener that makes the icon container visible at the moment its animation starts, so
 * the view appears together with the pop-in and not before it.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.lessons.common.CAConversation;

/**
 * Shows a conversation bubble, hidden until its pop-in starts.
 */
public class ConversationBubbleAnimationListener extends CAAnimationListener {
    public final CAConversation conversation;
    public final View iconContainer;

    public ConversationBubbleAnimationListener(CAConversation conversation, View iconContainer) {
        this.conversation = conversation;
        this.iconContainer = iconContainer;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The base listener's start handling runs first, and the reveal follows it.
        super.onAnimationStart(animation);
        iconContainer.setVisibility(View.VISIBLE);
    }
}
