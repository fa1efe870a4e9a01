/*
 * Continuation that passes the finished Task, with the stored Pair, to its owner's handleResult
 * and then returns that same Task as its result; anything handleResult throws fails the
 * continuation.
 */
package unnamed;

import android.util.Pair;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final class TaskContinuation implements Continuation {
    public final TaskResultHandler owner;
    public final Pair pair;

    public TaskContinuation(TaskResultHandler owner, Pair pair) {
        this.owner = owner;
        this.pair = pair;
    }

    @Override
    public final Object then(Task task) throws Exception {
        owner.handleResult(pair, task);
        return task;
    }
}
