/*
 * Runs when a Firestore stream's backoff delay ends: it asserts the stream is still in Backoff,
 * resets it to Initial and starts it again.
 */
package unnamed;

import com.google.firebase.firestore.remote.Stream;
import com.google.firebase.firestore.util.Assert;

public final class StreamBackoffRunnable implements Runnable {
    public final RetryingStream stream;

    public StreamBackoffRunnable(RetryingStream stream) {
        this.stream = stream;
    }

    @Override
    public void run() {
        // Check if state has been changed before calling backoff completion.
        RetryingStream stream = this.stream;
        // A state that moved on during the delay makes hardAssert throw instead of restarting the
        // stream.
        Assert.hardAssert(stream.state == Stream.State.Backoff, "State should still be backoff but was %s", stream.state);
        stream.state = Stream.State.Initial;
        stream.start();

        // The stream must report started once start returns, or hardAssert throws.
        Assert.hardAssert(stream.isStarted(), "Stream should have started");
    }
}
