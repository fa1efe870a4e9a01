/*
 * Abstract gRPC NameResolver that passes refresh, shutdown and both start overloads straight to a
 * wrapped resolver, so a subclass overrides only the calls it changes; toString shows the
 * delegate.
 */
package unnamed;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import io.grpc.NameResolver;

public abstract class ForwardingNameResolver extends NameResolver {
    public final NameResolver delegate;

    public ForwardingNameResolver(NameResolver delegate) {
        // A null delegate fails here with this message instead of on the first forwarded call.
        Preconditions.checkNotNull(delegate, "delegate can not be null");
        this.delegate = delegate;
    }

    @Override
    public void refresh() {
        this.delegate.refresh();
    }

    @Override
    public void shutdown() {
        this.delegate.shutdown();
    }

    @Override
    @Deprecated
    public void start(Listener listener) {
        this.delegate.start(listener);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("delegate", this.delegate).toString();
    }

    @Override
    public void start(Listener2 listener) {
        this.delegate.start(listener);
    }
}
