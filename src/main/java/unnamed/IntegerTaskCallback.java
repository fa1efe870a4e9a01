/*
 * Task callback for integer results: after the base class handles the result, it boxes the value
 * and passes it to task.a.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

public final class IntegerTaskCallback extends BaseTaskCallback<Integer> {

    public IntegerTaskCallback(PlayCoreTaskManager taskManager, com.google.android.play.core.tasks.i task) {
        super(taskManager, task);
    }

    @Override
    public final void onResult(int data, Bundle extras) throws RemoteException {
        super.onResult(data, extras);
        this.task.a(Integer.valueOf(data));
    }
}
