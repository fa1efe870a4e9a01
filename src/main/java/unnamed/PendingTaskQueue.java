/*
 * Queue of completion listeners, all of which receive the same task when it is drained. enqueue
 * creates the queue lazily and adds to it under the lock. drainTasks takes listeners off one at a
 * time under the lock and calls each outside it. Listeners may therefore enqueue more, and those
 * are delivered in the same drain.
 */
package unnamed;

import com.google.android.play.core.tasks.Task;

import java.util.ArrayDeque;
import java.util.Queue;

public final class PendingTaskQueue<ResultT> {
    public Queue<TaskCompleteListener3<ResultT>> queue;
    public boolean draining;
    public final Object lock = new Object();

    public PendingTaskQueue() {
    }

    // Only one caller drains at a time; listeners are notified outside the lock.
    public final void drainTasks(Task<ResultT> task) {
        synchronized (this.lock) {
            // No queue yet means nothing was ever enqueued, and a drain already running will reach
            // every listener, so a second caller just returns.
            if (this.queue == null || this.draining) {
                return;
            }
            this.draining = true;
        }
        while (true) {
            TaskCompleteListener3<ResultT> nextListener;
            synchronized (this.lock) {
                nextListener = this.queue.poll();
                // The flag is cleared in the same locked block as the empty check, so a listener
                // added afterwards is delivered by the next drainTasks call.
                if (nextListener == null) {
                    this.draining = false;
                    return;
                }
            }
            nextListener.onComplete(task);
        }
    }

    public final void enqueue(TaskCompleteListener3<ResultT> listener3) {
        synchronized (this.lock) {
            if (this.queue == null) {
                this.queue = new ArrayDeque<>();
            }
            this.queue.add(listener3);
        }
    }
}
