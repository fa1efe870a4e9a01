/*
 * Runs when the owning connection receives a binder. It converts the binder to an IInterface
 * through the manager's g and stores it in k, then registers i as the binder's death recipient. It
 * then sets e to false, runs each queued Runnable in d and clears d.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Iterator;

public final class ServiceConnectedTask extends com.google.android.play.core.internal.r {
    public final IBinder binder;
    public final PlayServiceConnection owner;

    public ServiceConnectedTask(PlayServiceConnection owner, IBinder binder) {
        this.owner = owner;
        this.binder = binder;
    }

    @Override // com.google.android.play.core.internal.r
    public final void a() {
        this.owner.serviceManager.k = (IInterface) this.owner.serviceManager.g.a(this.binder);
        this.owner.serviceManager.b.a("linkToDeath");
        try {
            // A RemoteException here, such as when the remote process has already died, is logged
            // through b, and the remaining steps still run.
            this.owner.serviceManager.k.asBinder().linkToDeath(this.owner.serviceManager.i, 0);
        } catch (RemoteException e) {
            this.owner.serviceManager.b.a(e, "linkToDeath failed");
        }
        this.owner.serviceManager.e = false;
        // Queued runnables run on this thread in d's iteration order, and d is emptied only after
        // they have all run.
        Iterator it = this.owner.serviceManager.d.iterator();
        while (it.hasNext()) {
            ((Runnable) it.next()).run();
        }
        this.owner.serviceManager.d.clear();
    }
}
