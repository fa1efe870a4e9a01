/*
 * Callback for a Play Core request with a Void result. Once the base class has handled the result
 * code and bundle, it hands null to the task completion source.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

/** Handle a response with a void result. */
public final class VoidResultCallback extends BaseTaskCallback<Void> {
  public VoidResultCallback(PlayCoreTaskManager playCoreTaskManager, com.google.android.play.core.tasks.i taskCompletionSource) {
    super(playCoreTaskManager, taskCompletionSource);
  }

  @Override
  public final void onResultReceived(int resultCode, Bundle bundle) throws RemoteException {
    super.onResultReceived(resultCode, bundle);
    // This runs only after the base handling returns normally. If that throws RemoteException,
    // null is never passed on.
    this.taskCompletionSource.a((Void) null);
  }
}
