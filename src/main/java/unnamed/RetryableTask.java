/*
 * Runs a Callable as a future that can retry itself. On failure it asks the retry policy, using
 * the current retry count. It then either fails the future or schedules itself again on the
 * executor after the backoff delay, with the next retry state. runnerThread holds the thread
 * running the call right now, which allows only one running attempt and lets interruptTask find
 * it.
 */
package unnamed;

import io.fabric.sdk.android.services.concurrency.internal.AbstractFuture;
import io.fabric.sdk.android.services.concurrency.internal.RetryState;
import io.fabric.sdk.android.services.concurrency.internal.RetryThreadPoolExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class RetryableTask<T> extends AbstractFuture<T> implements Runnable {

    public final Callable<T> callable;
    public final RetryThreadPoolExecutor executor;
    public final AtomicReference<Thread> runnerThread;
    public RetryState retryState;

    public RetryableTask(Callable<T> callable, RetryState state, RetryThreadPoolExecutor executor) {
        this.callable = callable;
        this.retryState = state;
        this.executor = executor;
        this.runnerThread = new AtomicReference<>();
    }

    @Override
    public void interruptTask() {
        // getAndSet(null) hands the thread to only one caller, so it is interrupted at most once
        // per claim.
        Thread t = runnerThread.getAndSet(null);
        if (t != null) {
            t.interrupt();
        }
    }

    public void run() {
        // Returns early when the future is already done, for example when it was cancelled before
        // a scheduled retry came due.
        if (isDone()) {
            return;
        }
        // The claim fails when another thread is running this task, and that second run exits
        // without calling the callable.
        if (!runnerThread.compareAndSet(null, Thread.currentThread())) {
            return;
        }
        try {
            set(callable.call());
        }
        catch (Throwable t) {
            try {
                if (!this.retryState.getRetryPolicy().shouldRetry(this.retryState.getRetryCount(), t)) {
                    setException(t);
                } else {
                    // The delay uses the count from before this retry; the state moves on only
                    // afterwards.
                    long delay = this.retryState.getBackoff().getDelayMillis(this.retryState.getRetryCount());
                    this.retryState = this.retryState.nextRetryState();

                    executor.schedule(this, delay, TimeUnit.MILLISECONDS);
                }
            }
            finally {
                // The claim is released even if the policy or the scheduling throws, so a later
                // run can claim it.
                runnerThread.getAndSet(null);
            }
            return;
        }
        runnerThread.getAndSet(null);
    }
}
