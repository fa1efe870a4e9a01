/*
 * Listener-queue callback that tells a Guava Service.Listener the service terminated, passing the
 * state it held before terminating; toString describes the call for readable output.
 */
package unnamed;

import com.google.common.util.concurrent.Service;

public final class TerminatedNotifier implements ListenerQueue.ListenerCallback {
        public TerminatedNotifier(Service.State from) {
          this.state = from;
        }

        @Override
        public void call(Object listener) {
          ((Service.Listener) listener).terminated(state);
        }

        @Override
        public String toString() {
          return CommonHelpers.createStringBuilder("terminated({from = ").append(state).append("})").toString();
        }

        public final Service.State state;
      }
