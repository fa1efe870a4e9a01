/*
 * Remote task that asks the install service to install items for the task manager's package. Its a
 * method turns both collections into one list through PlayCoreTaskManager's converters. It calls
 * startInstall with that list, the built options and an InstallCallback that reports back through
 * taskSource. A RemoteException is logged with both collections and passed to taskSource as a
 * RuntimeException.
 */
package unnamed;

import android.os.RemoteException;

import java.util.Collection;
import java.util.List;

public final class InstallTask extends com.google.android.play.core.internal.r {
    public final PlayCoreTaskManager taskManager;
    public final Collection installItems;
    public final Collection extraItems;
    public final com.google.android.play.core.tasks.i taskSource;

    public InstallTask(PlayCoreTaskManager playCoreTaskManager, com.google.android.play.core.tasks.i baseSource, Collection collection, Collection collection2, com.google.android.play.core.tasks.i resultSource) {
        super(baseSource);
        this.taskManager = playCoreTaskManager;
        this.installItems = collection;
        this.extraItems = collection2;
        this.taskSource = resultSource;
    }

    @Override
    public final void a() {
        List list = PlayCoreTaskManager.toInstallList(this.installItems);
        // Extra items are appended after the install items, so both go in a single request.
        list.addAll(PlayCoreTaskManager.toExtraList(this.extraItems));
        try {
            this.taskManager.serviceConnection.getService().startInstall(this.taskManager.packageName, list, PlayCoreTaskManager.buildOptions(), new InstallCallback(this.taskManager, this.taskSource));
        } catch (RemoteException e) {
            PlayCoreTaskManager.logger.error(e, "startInstall(%s,%s)", this.installItems, this.extraItems);
            this.taskSource.a(new RuntimeException(e));
        }
    }
}
