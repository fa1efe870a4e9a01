package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.lettertracing.LetterTracing;

/**
 * Posted a second after the letter is set up: opens the letter for tracing.
 */
public class StartupRunnable implements Runnable {
    public final LetterTracing tracing;

    public StartupRunnable(LetterTracing tracing) {
        this.tracing = tracing;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(tracing)) {
            return;
        }
        LetterTracing.startTracing(tracing);
    }
}
