/*
 * Completion listener that passes a successful task to its executor wrapped in a
 * SuccessListenerRunnable. It ignores tasks that did not succeed and does nothing while the
 * listener field is null.
 */
package unnamed;

import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import java.util.concurrent.Executor;

public final class SuccessTaskListener<ResultT> implements TaskCompleteListener3<ResultT> {
  public final Executor executor;
  public final Object lock = new Object();
  public OnSuccessListener<? super ResultT> listener;

  public SuccessTaskListener(Executor executor, OnSuccessListener<? super ResultT> listener) {
    this.executor = executor;
    this.listener = listener;
  }

  @Override
  public final void onComplete(Task<ResultT> task) {
    if (!task.isSuccessful()) {
      return;
    }
    // Only the null check runs under lock. The runnable is created and submitted after the lock is
    // released.
    synchronized (lock) {
      if (listener == null) {
        return;
      }
    }
    executor.execute(new SuccessListenerRunnable(this, task));
  }
}
