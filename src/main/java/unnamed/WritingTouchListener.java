package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.SyleNex.helloenglish.WritingGame.Alphabet_Writing_Animation;

/**
 * Touch on the letter-writing animation: marks the screen as touched and lets the touch pass on.
 */
public class WritingTouchListener implements View.OnTouchListener {
    public final Alphabet_Writing_Animation animation;

    public WritingTouchListener(Alphabet_Writing_Animation animation) {
        this.animation = animation;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        animation.isActive = true;
        return false;
    }
}
