/*
 * Runnable that rethrows a stored failure on the thread that runs it: an out-of-memory error stays
 * an OutOfMemoryError with an explanatory message, and anything else is wrapped in a
 * RuntimeException.
 */
package unnamed;

public final class InternalErrorRethrower implements Runnable
{
    public final Throwable cause;

    @Override
    public void run() {
        if (this.cause instanceof OutOfMemoryError) {
            final OutOfMemoryError e = new OutOfMemoryError("Firestore (21.3.1) ran out of memory. Check your queries to make sure they are not loading an excessive amount of data.");
            // OutOfMemoryError has no constructor that takes a cause, so initCause attaches the
            // original error.
            e.initCause(this.cause);
            throw e;
        }
        throw new RuntimeException("Internal error in Cloud Firestore (21.3.1).", this.cause);
    }

    public InternalErrorRethrower(final Throwable cause) {
        this.cause = cause;
    }
}
