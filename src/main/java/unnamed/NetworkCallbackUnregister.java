/*
 * Deferred cleanup step: when run, it passes the stored callback to unregisterNetworkCallback on
 * an object the monitor holds. The monitor and callback are captured at construction, so the step
 * can be queued and run later.
 */
package unnamed;

import com.google.firebase.firestore.remote.AndroidConnectivityMonitor;

public class NetworkCallbackUnregister implements Runnable
{

    public NetworkCallbackUnregister(AndroidConnectivityMonitor monitor, AndroidConnectivityMonitor.a impl) {
        this.monitor = monitor;
        this.callback = impl;
    }

    @Override
    public void run() {
        AndroidConnectivityMonitor monitor = this.monitor;
        AndroidConnectivityMonitor.a impl = this.callback;
        monitor.b.unregisterNetworkCallback(impl);
    }

    public final AndroidConnectivityMonitor.a callback;
    public final AndroidConnectivityMonitor monitor;
}
