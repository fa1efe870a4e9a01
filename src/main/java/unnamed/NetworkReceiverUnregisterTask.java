/*
 * Runnable that calls unregisterReceiver on the monitor's a with the stored receiver, so undoing
 * the registration can be posted or deferred as a task.
 */
package unnamed;

import com.google.firebase.firestore.remote.AndroidConnectivityMonitor;

public class NetworkReceiverUnregisterTask implements Runnable {
    public final AndroidConnectivityMonitor monitor;
    public final AndroidConnectivityMonitor.b receiver;

    public NetworkReceiverUnregisterTask(AndroidConnectivityMonitor monitor, AndroidConnectivityMonitor.b receiver) {
        this.monitor = monitor;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        this.monitor.a.unregisterReceiver(this.receiver);
    }
}
