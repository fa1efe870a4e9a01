/*
 * Snapshot of a throwable's message, class name and filtered stack trace. It is built recursively,
 * so each cause in the chain gets its own snapshot made with the same filter.
 */
package unnamed;

public class ExceptionInfo {
    public final ExceptionInfo cause;
    public final String message;
    public final String className;
    public final StackTraceElement[] stackTrace;

    public ExceptionInfo(Throwable ex, StackTraceFilter filter) {
        this.message = ex.getLocalizedMessage();
        this.className = ex.getClass().getName();
        this.stackTrace = filter.filter(ex.getStackTrace());
        Throwable cause = ex.getCause();
        this.cause = cause != null ? new ExceptionInfo(cause, filter) : null;
    }
}
