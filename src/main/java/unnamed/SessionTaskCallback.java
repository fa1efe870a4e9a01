/*
 * Task callback that, on receiving a session bundle, first runs the base class's onGetSession and
 * then calls taskSource.a with a null Void value.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

public final class SessionTaskCallback extends BaseTaskCallback<Void> {
  public SessionTaskCallback(
      PlayCoreTaskManager playCoreTaskManager, com.google.android.play.core.tasks.i taskSource) {
    super(playCoreTaskManager, taskSource);
  }

  @Override
  public final void onGetSession(Bundle bundle) throws RemoteException {
    super.onGetSession(bundle);
    taskSource.a((Void) null);
  }
}
