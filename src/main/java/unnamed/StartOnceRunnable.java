/*
 * Runnable that marks the load balancer as started and runs its pending update the first time it
 * runs; any later run finds the flag set and does nothing.
 */
package unnamed;

public final class StartOnceRunnable implements Runnable {
    public final ChannelLoadBalancer target;

    public StartOnceRunnable(ChannelLoadBalancer target) {
        this.target = target;
    }

    @Override
    public void run() {
        ChannelLoadBalancer channelLoadBalancer = this.target;
        if (!channelLoadBalancer.started) {
            channelLoadBalancer.started = true;
            ChannelLoadBalancer.runPendingUpdate(channelLoadBalancer);
        }
    }
}
