/*
 * Continuation that never reads the task's result, so it returns null whether the task succeeded
 * or failed and does not rethrow a failure.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final class NoOpContinuation implements Continuation<Object, Void> {
    public final Void then(@NonNull Task<Object> task) {
        return null;
    }
}
