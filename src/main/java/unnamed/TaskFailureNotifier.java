/*
 * Runnable that passes a task's exception to its owner's failure listener, if one is set, while
 * holding the owner's lock.
 */
package unnamed;

import com.google.android.play.core.tasks.Task;

public final class TaskFailureNotifier implements Runnable {
  public final TaskListenerHolder owner;
  public final Task task;

  @Override
  public final void run() {
    // Holding the lock keeps the null check and the listener call together with any other code
    // that locks on the same object.
    synchronized (this.owner.lock) {
      if (this.owner.failureListener != null) {
        this.owner.failureListener.onFailure(this.task.getException());
      }
    }
  }

  public TaskFailureNotifier(TaskListenerHolder taskListenerHolder, Task task) {
    this.owner = taskListenerHolder;
    this.task = task;
  }
}
