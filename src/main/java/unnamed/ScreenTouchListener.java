package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.SyleNex.helloenglish.practice.lettertracing.ShapeTracing;

/**
 * The full-screen overlay of shape tracing during its intro: takes every touch, so nothing can be
 * traced before ShapeTracing.startTracing hides the overlay.
 */
public class ScreenTouchListener implements View.OnTouchListener {
    public final ShapeTracing tracing;

    public ScreenTouchListener(ShapeTracing tracing) {
        this.tracing = tracing;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
