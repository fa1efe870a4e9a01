/*
 * Event, run by ListenerCallQueue, that tells a Service.Listener the service is stopping from the
 * state stored in this object.
 */
package unnamed;

import com.google.common.util.concurrent.Service;

public final class StoppingCallback implements ListenerCallQueue.Event {
    public final Service.State state;

    public StoppingCallback(Service.State state) {
        this.state = state;
    }

    @Override
    public void call(Object listener) {
        ((Service.Listener) listener).stopping(this.state);
    }

    @Override
    public String toString() {
        // The result looks like "stopping({from = RUNNING})".
        return CommonHelpers.createStringBuilder("stopping({from = ").append(this.state).append("})").toString();
    }
}
