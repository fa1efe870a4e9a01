/*
 * Forwards every ClientStreamListener callback unchanged to a delegate listener, so a subclass
 * overrides only the callbacks it wants to intercept. Each method casts this to
 * WrappedStreamListener and reads its listener field. Any concrete subclass must therefore be a
 * WrappedStreamListener, or every call throws ClassCastException.
 */
package unnamed;

import com.google.common.base.MoreObjects;

import io.grpc.Metadata;
import io.grpc.Status;
import io.grpc.internal.ClientStreamListener;
import io.grpc.internal.StreamListener;

public abstract class AbstractDelegatingStreamListener implements ClientStreamListener {
    @Override
    public void onReady() {
        ((WrappedStreamListener) this).listener.onReady();
    }

    @Override
    public void closed(Status status, Metadata trailers) {
        ((WrappedStreamListener) this).listener.closed(status, trailers);
    }

    @Override
    public void headersRead(Metadata headers) {
        ((WrappedStreamListener) this).listener.headersRead(headers);
    }

    @Override
    public void messagesAvailable(StreamListener.MessageProducer producer) {
        ((WrappedStreamListener) this).listener.messagesAvailable(producer);
    }

    @Override
    public void closed(Status status, ClientStreamListener.RpcProgress progress, Metadata trailers) {
        ((WrappedStreamListener) this).listener.closed(status, progress, trailers);
    }

    @Override
    public String toString() {
        // Prints the delegate rather than any state of its own, since all behaviour comes from the
        // delegate.
        return MoreObjects.toStringHelper(this).add("delegate", ((WrappedStreamListener) this).listener).toString();
    }
}
