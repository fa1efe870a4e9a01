/*
 * Runs a remote call on the update service's connection with the service's package name, an extras
 * bundle holding a version code, and a CompleteUpdateCallback built from the service and the
 * completer. A RemoteException is logged with this task's own package name and then passed to the
 * completer as a RuntimeException.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

public final class AppUpdateCompleteTask extends com.google.android.play.core.internal.r {
  public final AppUpdateService updateService;

  public final com.google.android.play.core.tasks.i completer;

  public final String packageName;

  public AppUpdateCompleteTask(final AppUpdateService updateService, com.google.android.play.core.tasks.i task, com.google.android.play.core.tasks.i completer, String packageName) {
    super(task);

    this.updateService = updateService;
    this.completer = completer;
    this.packageName = packageName;
  }

  @Override
  public final void a() {
    try {
      com.google.android.play.core.internal.m service = updateService.connection.b();
      String packageName = updateService.packageName;
      Bundle extraParams = new Bundle();
      extraParams.putInt("playcore.version.code", 10603);
      service.b(packageName, extraParams, new CompleteUpdateCallback(updateService, completer));
    } catch (RemoteException remoteException) {
      AppUpdateService.logger.a(remoteException, "completeUpdate(%s)", this.packageName);
      // The checked RemoteException is wrapped so the completer receives an unchecked exception.
      completer.a(new RuntimeException(remoteException));
    }
  }
}
