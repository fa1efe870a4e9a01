/*
 * Passes a completed task to the executor as a TaskCompleteRunnable, unless the listener has been
 * set to null.
 */
package unnamed;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import java.util.concurrent.Executor;

public final class TaskCompleteListener2<ResultT> implements TaskCompleteListener3<ResultT> {
  public final Executor executor;

  public final Object lock = new Object();
  public OnCompleteListener<ResultT> listener;

  public TaskCompleteListener2(Executor executor, OnCompleteListener<ResultT> listener) {
    this.executor = executor;
    this.listener = listener;
  }

  @Override
  public final void onComplete(Task<ResultT> task) {
    // The lock covers only the null check; the executor is called after the lock is released.
    synchronized (lock) {
      if (listener == null) {
        return;
      }
    }
    executor.execute(new TaskCompleteRunnable(this, task));
  }
}
