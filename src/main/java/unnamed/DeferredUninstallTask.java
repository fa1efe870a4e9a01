/*
 * Remote task that asks the Play Core service to uninstall a list of modules for the owner's
 * package at a later time. The list is converted with toModuleBundles and sent with default
 * options and a VoidTaskCallback bound to the completion task. If the remote call throws, the
 * error is logged and the completion is failed instead.
 */
package unnamed;

import android.os.RemoteException;

import java.util.List;

public final class DeferredUninstallTask extends com.google.android.play.core.internal.r {
    public final PlayCoreTaskManager owner;
    public final List files;
    public final com.google.android.play.core.tasks.i completion;

    public DeferredUninstallTask(PlayCoreTaskManager owner,
            com.google.android.play.core.tasks.i tasks, List files, com.google.android.play.core.tasks.i completion) {
        super(tasks);
        this.owner = owner;
        this.files = files;
        this.completion = completion;
    }

    @Override
    public final void a() {
        try {
            this.owner.serviceConnection.b().b(
                this.owner.packageName,
                PlayCoreTaskManager.toModuleBundles(files),
                PlayCoreTaskManager.createOptions(),
                new VoidTaskCallback(owner, completion));
        } catch (RemoteException e) {
            PlayCoreTaskManager.logger.a(e, "deferredUninstall(%s)", files);
            // Wrapping the checked RemoteException lets it reach the completion as an ordinary
            // failure, so callers waiting on the task are not left hanging.
            this.completion.a(new RuntimeException(e));
        }
    }
}
