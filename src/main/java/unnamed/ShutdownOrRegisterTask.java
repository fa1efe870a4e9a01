/*
 * Runs a new out-of-band channel against the load balancer's state.
 */
package unnamed;

public final class ShutdownOrRegisterTask
        implements Runnable
{
    public final OobChannel channel;
    public final ChannelLoadBalancer.LbHelper outer;

    public ShutdownOrRegisterTask(final ChannelLoadBalancer.LbHelper outer, final OobChannel channel) {
        this.outer = outer;
        this.channel = channel;
    }

    @Override
    public final void run() {
        // The two checks are independent. If shutdown was requested, the channel is shut down, and
        // it is still added when the balancer has not terminated.
        if (outer.loadBalancer.shutdownRequested) {
            channel.shutdown(ChannelLoadBalancer.SHUTDOWN_STATUS);
        }
        // Only a balancer that has not terminated records the channel.
        if (!outer.loadBalancer.terminated) {
            outer.loadBalancer.oobChannels.add(channel);
        }
    }
}
