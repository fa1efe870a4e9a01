/*
 * Runnable that delivers a finished Play Core task to the dispatcher's completion listener. It
 * reads the listener under the dispatcher's lock, and the task is dropped if the listener is null
 * when the runnable runs.
 */
package unnamed;

import com.google.android.play.core.tasks.Task;

public final class TaskCompleteRunnable implements Runnable {
    public final TaskCompleteListener2 dispatcher;
    public final Task task;
    
    public TaskCompleteRunnable(TaskCompleteListener2 dispatcher, Task task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }
    
    @Override
    public final void run() {
        synchronized (this.dispatcher.lock) {
            if (this.dispatcher.listener != null) {
                this.dispatcher.listener.onComplete(this.task);
            }
        }
    }
}
