/*
 * Abstract hook for attaching a suppressed throwable to a cause; subclasses decide how.
 */
package unnamed;

public abstract class ThrowableSuppressor {
    public abstract void addSuppressed(Throwable cause, Throwable suppressed);
}
