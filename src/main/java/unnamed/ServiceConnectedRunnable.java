/*
 * Completes a service binding for a MessageDispatcher: under its lock it wraps the binder in a
 * RemoteServiceProxy, sets state 2 and queues a ServiceConnectedTask on the client executor, or
 * fails with code 0 on a null binder or proxy error.
 */
package unnamed;

import android.os.IBinder;
import android.os.RemoteException;

public final class ServiceConnectedRunnable implements Runnable {
    public final MessageDispatcher connection;
    public final IBinder binder;

    public ServiceConnectedRunnable(MessageDispatcher connection, IBinder binder) {
        this.connection = connection;
        this.binder = binder;
    }

    @Override
    public final void run() {
        MessageDispatcher connection = this.connection;
        IBinder binder = this.binder;
        // Holding the dispatcher's monitor keeps the proxy and state changes atomic against other
        // code that locks it.
        synchronized(connection) {
            if (binder != null) {
                try {
                    connection.serviceProxy = new RemoteServiceProxy(binder);
                } catch (RemoteException e) {
                    connection.fail(0, e.getMessage());
                    // Returning here leaves state unchanged and queues no task after the failure.
                    return;
                }
                connection.state = 2;
                connection.client.executor.execute(new ServiceConnectedTask(connection));
            } else {
                connection.fail(0, "Null service connection");
            }
        }
    }
}
