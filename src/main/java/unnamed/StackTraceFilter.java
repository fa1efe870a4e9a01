package unnamed;

/**
 * Strategy that produces a reduced stack trace from a full one.
 */
public interface StackTraceFilter {
    /** Returns a filtered version of the given stack trace. */
    StackTraceElement[] filter(StackTraceElement[] stackTrace);
}
