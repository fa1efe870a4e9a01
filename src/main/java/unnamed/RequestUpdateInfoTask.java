/*
 * Task run for AppUpdateService. It calls a() on the service connection's b() handle with the
 * manager's app package name, extras built for the target package, and an UpdateInfoCallback
 * holding the manager, the completion source and the package name.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.play.core.internal.r;
import com.google.android.play.core.tasks.i;

public final class RequestUpdateInfoTask extends r {
    public final AppUpdateService manager;
    public final String packageName;
    public final i completionSource;
    
    @Override
    public final void a() {
        try {
            this.manager.serviceConnection.b().a(this.manager.appPackageName, this.manager.createExtras(this.packageName), new UpdateInfoCallback(this.manager, this.completionSource, this.packageName));
        } catch (RemoteException e) {
            AppUpdateService.logger.a(e, "requestUpdateInfo(%s)", this.packageName);
            this.completionSource.a(new RuntimeException(e));
        }
    }
    
    /**
     * The first completion source goes to the parent constructor; the fourth argument is kept for
     * the callback and for errors.
     */
    public RequestUpdateInfoTask(AppUpdateService appUpdateService, i taskCompletionSource, String packageName, i completionSource) {
        super(taskCompletionSource);
        this.manager = appUpdateService;
        this.packageName = packageName;
        this.completionSource = completionSource;
    }
}
