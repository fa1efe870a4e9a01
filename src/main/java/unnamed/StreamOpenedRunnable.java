/*
 * Logs at debug level that the callback's stream is open, tagged with the stream's class name and
 * its identity hash in hex, then calls RetryingStream.handleStreamOpen on that stream.
 */
package unnamed;

import com.google.firebase.firestore.util.Logger;

public final class StreamOpenedRunnable implements Runnable {
    public final RetryingStream.StreamCallback owner;

    public StreamOpenedRunnable(RetryingStream.StreamCallback owner) {
        this.owner = owner;
    }

    public void run() {
        RetryingStream.StreamCallback callback = this.owner;
        Logger.debug(callback.stream.getClass().getSimpleName(), "(%x) Stream is open", System.identityHashCode(callback.stream));
        RetryingStream.handleStreamOpen(this.owner.stream);
    }
}
