/*
 * Runs a callable that itself returns a Task and chains that task's outcome into a
 * TaskCompletionSource on the given executor through TaskResultForwarder, so callers can wait on
 * the source's task.
 */
package unnamed;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class CallableTaskRunnable<T> implements Runnable {
    public final Callable<Task<T>> callable;
    public final Executor executor;
    public final TaskCompletionSource<T> taskSource;

    public CallableTaskRunnable(Callable callable, Executor executor, TaskCompletionSource taskSource) {
        this.callable = callable;
        this.executor = executor;
        this.taskSource = taskSource;
    }

    public void run() {
        Callable callable = this.callable;
        Executor executor = this.executor;
        TaskCompletionSource source = this.taskSource;

        // Anything the callable throws fails the source instead: ordinary exceptions as they are,
        // other throwables such as errors wrapped in an IllegalStateException.
        try {
            ((Task) callable.call()).continueWith(executor, new TaskResultForwarder(source));
        } catch (Exception e) {
            source.setException(e);
        } catch (Throwable t) {
            source.setException(new IllegalStateException("Unhandled throwable in callTask.", t));
        }

    }
}
