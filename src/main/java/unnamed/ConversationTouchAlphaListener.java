/*
 * Dims any view it is attached to while a finger is down or moving, and restores full opacity on
 * any other touch action; the activity passed in is not kept.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class ConversationTouchAlphaListener implements View.OnTouchListener {
    public ConversationTouchAlphaListener(ConversationGameAvatarNew conversationGameAvatarNew) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE || motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            view.setAlpha(0.3f);
        } else {
            view.setAlpha(1.0f);
        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        return false;
    }
}
