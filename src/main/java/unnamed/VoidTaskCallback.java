/*
 * Task callback with a Void result: after the base class handles the bundle in d, it passes a null
 * Void to taskSource's a method.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

public final class VoidTaskCallback extends BaseTaskCallback<Void> {
  public VoidTaskCallback(PlayCoreTaskManager playCoreTaskManager, com.google.android.play.core.tasks.i taskSource) {
    super(playCoreTaskManager, taskSource);
  }

  @Override
  public final void d(Bundle bundle) throws RemoteException {
    super.d(bundle);
    this.taskSource.a((Void) null);
  }
}
