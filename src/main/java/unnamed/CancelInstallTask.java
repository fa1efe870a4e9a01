/*
 * Background task that asks the install service, through the manager's connection, to cancel the
 * install session given by sessionId, with a CancelInstallCallback receiving the outcome.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.play.core.tasks.i;

public final class CancelInstallTask extends com.google.android.play.core.internal.r {

    public final PlayCoreTaskManager manager;

    public final int sessionId;

    public final i taskSource;

    public CancelInstallTask(PlayCoreTaskManager manager, i task, int id, i taskSource) {
        super(task);
        this.manager = manager;
        this.sessionId = id;
        this.taskSource = taskSource;
    }

    @Override
    public final void a() {
        try {
            manager.connection.b().a(manager.packageName, sessionId, PlayCoreTaskManager.createOptions(), new CancelInstallCallback(this.manager, this.taskSource));
        } catch (RemoteException e) {
            Object[] args = new Object[1];
            args[0] = Integer.valueOf(sessionId);
            PlayCoreTaskManager.logger.a(e, "cancelInstall(%d)", args);
            // On a RemoteException the session id is logged and taskSource fails with the
            // exception wrapped in a RuntimeException.
            taskSource.a(new RuntimeException(e));
        }
    }

}
