/*
 * Uncaught-exception handler that gives each crash to a delegate's source for reporting, then
 * hands it on to the previously installed default handler. The handling flag stays true while one
 * exception is being processed, and the fatal flag is passed through unchanged.
 */
package unnamed;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.atomic.AtomicBoolean;

public class CrashlyticsExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final ExceptionHandlerDelegate callback;
    public final Thread.UncaughtExceptionHandler defaultHandler;
    public final ExceptionContext info;
    public final AtomicBoolean handling;
    public final boolean fatal;

    public CrashlyticsExceptionHandler(ExceptionHandlerDelegate callback, ExceptionContext info, boolean fatal, Thread.UncaughtExceptionHandler defaultHandler) {
        this.callback = callback;
        this.info = info;
        this.fatal = fatal;
        this.defaultHandler = defaultHandler;
        this.handling = new AtomicBoolean(false);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        this.handling.set(true);
        // Any Exception thrown while reporting, including from the cast, is logged and swallowed,
        // so the default handler still runs.
        try {
            ((SourceHolder) this.callback).source.handleUncaughtException(this.info, thread, exception, this.fatal);
        } catch (Exception e) {
            Fabric.getLogger().e("CrashlyticsCore", "An error occurred in the uncaught exception handler", e);
        } finally {
            // This runs in finally, so the default handler gets the exception even after a
            // reporting failure; the flag is cleared only after it returns.
            Fabric.getLogger().d("CrashlyticsCore", "Crashlytics completed exception processing. Invoking default exception handler.");
            this.defaultHandler.uncaughtException(thread, exception);
            this.handling.set(false);
        }
    }

    public interface ExceptionHandlerDelegate {

    }

    public interface ExceptionContext {
    }
}
