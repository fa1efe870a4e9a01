/*
 * Subchannel type that also exposes its current client transport, which may be null.
 */
package unnamed;

import io.grpc.LoadBalancer;
import io.grpc.internal.ClientTransport;

import javax.annotation.Nullable;

public abstract class ManagedSubchannel
        extends LoadBalancer.Subchannel
{
    @Nullable
    public abstract ClientTransport getTransport();
}
