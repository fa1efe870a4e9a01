/*
 * Listener callback that reports a failure to a service listener by passing along the state the
 * service failed from and the cause of the failure.
 */
package unnamed;

import com.google.common.util.concurrent.AbstractService;
import com.google.common.util.concurrent.Service;

public class ServiceFailedCallback implements ListenerQueue.ListenerCallback {
    private final Service.State from;
    private final Throwable cause;

    public ServiceFailedCallback(AbstractService service, Service.State from, Throwable cause) {
        this.from = from;
        this.cause = cause;
    }

    /**
     * The listener is cast to Service.Listener, so any other type throws ClassCastException.
     */
    @Override
    public void notifyListener(Object listener) {
        ((Service.Listener) listener).failed(this.from, this.cause);
    }

    /**
     * Gives a readable event description, such as failed({from = RUNNING, cause = ...}).
     */
    @Override
    public String toString() {
        return "failed({from = " + this.from + ", cause = " + this.cause + "})";
    }
}
