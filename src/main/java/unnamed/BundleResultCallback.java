/*
 * Task callback typed on Void: after the base class handles the incoming bundle, it calls the task
 * source's a method with null.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

public final class BundleResultCallback extends BaseTaskCallback<Void> {
    public BundleResultCallback(PlayCoreTaskManager playCoreTaskManager, com.google.android.play.core.tasks.i taskSource) {
        super(playCoreTaskManager, taskSource);
    }

    public final void a(Bundle bundle) throws RemoteException {
        super.a(bundle);
        this.taskSource.a(null);
    }
}
