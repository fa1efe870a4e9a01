/*
 * On finalization, it passes its task and an UnobservedTaskException wrapping the task's error to
 * the global unobserved-exception handler, if both are set.
 */
package unnamed;

import bolts.Task;
import bolts.UnobservedTaskException;

public class UnobservedTaskReporter {
    public Task<?> task;

    public UnobservedTaskReporter(Task<?> task) {
        this.task = task;
    }

    @Override
    public void finalize() throws Throwable {
        try {
            if (this.task != null) {
                Task.UnobservedExceptionHandler unobservedExceptionHandler = Task.getUnobservedExceptionHandler();
                if (unobservedExceptionHandler != null) {
                    unobservedExceptionHandler.unobservedException(this.task, new UnobservedTaskException(this.task.getError()));
                }
            }
        } finally {
            // Running this in finally ensures the superclass finalizer runs even when the handler
            // throws.
            super.finalize();
        }
    }

}
