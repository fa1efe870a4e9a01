package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;

/**
 * An Executor that runs tasks on the provided delegate, up to a configurable maximum in parallel;
 * beyond that, tasks run on the calling thread.
 */
public class SemaphoreExecutor implements Executor {

  public final Executor delegate;

  public final Semaphore semaphore;

  /**
   * With 0 permits every task runs on the calling thread.
   */
  public SemaphoreExecutor(int maxParallelRequests, Executor delegate) {
    this.semaphore = new Semaphore(maxParallelRequests);
    this.delegate = delegate;
  }

  @Override
  public void execute(Runnable command) {
    // Each permit covers one delegated task and is released when that command returns; without a
    // permit, or on rejection, the caller runs it.
    if (semaphore.tryAcquire()) {
      try {
        delegate.execute(
            () -> {
              try {
                command.run();
              } finally {
                semaphore.release();
              }
            });
      } catch (RejectedExecutionException e) {
        semaphore.release();
        command.run();
      }
    } else {
      command.run();
    }
  }
}
