package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.lettertracing.ShapeTracing;

/**
 * Posted a second after shape tracing's intro clip starts: opens the shape for tracing.
 */
public class IntroRunnable implements Runnable {
    public final ShapeTracing tracing;

    public IntroRunnable(ShapeTracing tracing) {
        this.tracing = tracing;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(tracing)) {
            return;
        }
        ShapeTracing.startTracing(tracing);
    }
}
