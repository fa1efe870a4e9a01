package unnamed;

import com.google.android.play.core.tasks.Task;

/**
 * Callback that receives a {@code Task}.
 */
public interface TaskCompleteListener3<ResultT> {

    /**
     * Receives the task itself rather than a result, so the implementer inspects success or
     * failure.
     */
    void onComplete(Task<ResultT> task);
}
