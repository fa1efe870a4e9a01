/*
 * Touch listener that sets the letter tracing screen's isLocked flag on every touch event and logs
 * the new value.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.SyleNex.helloenglish.practice.lettertracing.LetterTracing;

public class LetterTracingTouchListener implements View.OnTouchListener{
    public final LetterTracing tracing;

    public LetterTracingTouchListener(LetterTracing tracing) {
        this.tracing = tracing;
    }

    /**
     * Sets the flag on touch and lets the touch pass through.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every action, including moves and lifts, sets the flag again, and nothing here ever
        // clears it.
        tracing.isLocked = true;
        System.out.println("tracer stopInitialAnimation:" + tracing.isLocked);
        return false;
    }
}
