/*
 * Task that passes the manager's package name and a new SessionStatesCallback to the manager's
 * service connection. A RemoteException is logged under "getSessionStates" and forwarded to
 * taskSource wrapped in a RuntimeException.
 */
package unnamed;

import android.os.RemoteException;

public final class SessionStatesTask extends com.google.android.play.core.internal.r{
    public final com.google.android.play.core.tasks.i taskSource;
    public final PlayCoreTaskManager splitManager;

    public SessionStatesTask(PlayCoreTaskManager playCoreTaskManager, com.google.android.play.core.tasks.i iVar, com.google.android.play.core.tasks.i iVar1) {
        // iVar goes to the superclass, while iVar1 is kept to receive the callback or the failure.
        super(iVar);
        this.splitManager = playCoreTaskManager;
        this.taskSource = iVar1;
    }

    @Override
    public final void a() {
        try {
            this.splitManager.serviceConnection.b().a(this.splitManager.packageName, new SessionStatesCallback(this.splitManager, this.taskSource));
        } catch (RemoteException e) {
            PlayCoreTaskManager.logger.a(e, "getSessionStates");
            this.taskSource.a(new RuntimeException(e));
        }
    }

}
