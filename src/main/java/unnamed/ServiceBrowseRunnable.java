/*
 * Records a media browser client: it takes the callbacks' binder, replaces any entry for that
 * binder in the outer service's b map with a new e built from the client package, uid, pid, root
 * hints and callbacks, and passes that entry to linkToDeath.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.media.MediaBrowserServiceCompat;

public class ServiceBrowseRunnable implements Runnable {
    public final MediaBrowserServiceCompat.l serviceImpl;
    public final MediaBrowserServiceCompat.m callbacks;
    public final String clientPackage;
    public final int clientUid;
    public final int clientPid;
    public final Bundle rootHints;

    public ServiceBrowseRunnable(MediaBrowserServiceCompat.l serviceImpl, MediaBrowserServiceCompat.m callbacks, String clientPackage, int clientUid, int clientPid, Bundle rootHints) {
        this.serviceImpl = serviceImpl;
        this.callbacks = callbacks;
        this.clientPackage = clientPackage;
        this.clientUid = clientUid;
        this.clientPid = clientPid;
        this.rootHints = rootHints;
    }

    @Override
    public void run() {
        IBinder binder = ((MediaBrowserServiceCompat.n) this.callbacks).a();
        // Removing first drops an earlier entry for the same binder, so a reconnecting client ends
        // up with a single entry.
        this.serviceImpl.this$0.b.remove(binder);
        MediaBrowserServiceCompat.e connection = this.serviceImpl.this$0.new e(this.clientPackage, this.clientUid, this.clientPid, this.rootHints, this.callbacks);
        this.serviceImpl.this$0.b.put(binder, connection);
        try {
            // If the binder is already dead, linkToDeath throws and only a warning is logged; the
            // new entry stays in the map.
            binder.linkToDeath(connection, 0);
        } catch (RemoteException e) {
            Log.w("MBServiceCompat", "IBinder is already dead.");
        }
    }
}
