/*
 * Runs a task, stores any throwable in slot 0 of the shared array instead of letting it propagate,
 * then releases the semaphore.
 */
package unnamed;

import java.util.concurrent.Semaphore;

public final class BlockingRunnable implements Runnable {
  public final Runnable task;
  public final Throwable[] error;
  public final Semaphore done;

  public BlockingRunnable(Runnable task, Throwable[] error, Semaphore done) {
    this.task = task;
    this.error = error;
    this.done = done;
  }

  @Override
  public void run() {
    try {
      task.run();
    } catch (Throwable t) {
      error[0] = t;
    }

    // The release comes after the catch, so a waiting thread is woken whether or not the task
    // threw.
    done.release();
  }
}
