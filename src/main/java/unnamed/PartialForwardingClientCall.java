/*
 * Abstract gRPC ClientCall that forwards cancel, getAttributes, halfClose, isReady, request and
 * setMessageCompression to whatever delegate() returns. Subclasses still implement start and
 * sendMessage, which ClientCall leaves abstract, using their own request and response types.
 */
package unnamed;

import com.google.common.base.MoreObjects;

import io.grpc.Attributes;
import io.grpc.ClientCall;

import javax.annotation.Nullable;

public abstract class PartialForwardingClientCall<ReqT, RespT> extends ClientCall<ReqT, RespT> {
    @Override
    public void cancel(@Nullable String message, @Nullable Throwable cause) {
        this.delegate().cancel(message, cause);
    }

    @Override
    public Attributes getAttributes() {
        return this.delegate().getAttributes();
    }

    @Override
    public void halfClose() {
        this.delegate().halfClose();
    }

    @Override
    public boolean isReady() {
        return this.delegate().isReady();
    }

    /**
     * Called again on every forwarded operation rather than cached, and typed with wildcards so
     * the delegate's message types may differ from this call's.
     */
    public abstract ClientCall<?, ?> delegate();

    @Override
    public void request(int numMessages) {
        this.delegate().request(numMessages);
    }

    @Override
    public void setMessageCompression(boolean enabled) {
        this.delegate().setMessageCompression(enabled);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("delegate", this.delegate()).toString();
    }
}
