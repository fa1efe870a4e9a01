/*
 * Runnable that passes a stored runtime exception to Util.a when run.
 */
package unnamed;

import com.google.firebase.firestore.util.Util;

public final class ThrowRuntimeTask implements Runnable {
    public final RuntimeException exception;

    public ThrowRuntimeTask(RuntimeException runtimeException) {
        this.exception = runtimeException;
    }

    @Override // java.lang.Runnable
    public void run() {
        Util.a(this.exception);
        // If Util.a returns, throwing null raises a NullPointerException, so run never completes
        // normally.
        throw null;
    }
}
