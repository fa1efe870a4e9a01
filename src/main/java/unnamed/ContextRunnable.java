/*
 * Runs a subclass's runInContext with the given gRPC Context attached to the current thread, and
 * in a finally block restores the context attached before, even if runInContext throws.
 */
package unnamed;

import io.grpc.Context;

public abstract class ContextRunnable implements Runnable {
    public final Context context;

    public abstract void runInContext();

    public ContextRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        Context previous = this.context.attach();
        try {
            runInContext();
        } finally {
            this.context.detach(previous);
        }
    }
}
