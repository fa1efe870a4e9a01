/*
 * Relays lifecycle callbacks of an out-of-band channel to its balancer helper and that helper's
 * outer owner. In-use and not-in-use events update the owner's in-use aggregator. State changes
 * always reach the helper, and reach the load balancer while the helper is the installed one.
 * Removal unregisters the channel and then checks for termination.
 */
package unnamed;

import io.grpc.ConnectivityStateInfo;

public final class SubchannelStateListener extends OobChannel.StateCallback {
    public final ChannelLoadBalancer.BalancerHelper balancer;
    public final ChannelLoadBalancer.SubchannelEntry subchannelOwner;

    public SubchannelStateListener(ChannelLoadBalancer.BalancerHelper helper, ChannelLoadBalancer.SubchannelEntry subchannel) {
        this.balancer = helper;
        this.subchannelOwner = subchannel;
    }

    @Override
    public void onInUse(OobChannel channel) {
        this.balancer.outer.inUseStateAggregator.updateObjectInUse(channel, true);
    }

    @Override
    public void onStateChange(OobChannel channel, ConnectivityStateInfo newState) {
        // handleState runs for every change, even after this helper has been replaced; only the
        // forward below is gated.
        this.balancer.handleState(newState);
        ChannelLoadBalancer.BalancerHelper helper = this.balancer;
        // only the helper currently installed on the channel forwards the state
        if (helper == helper.outer.lbHelper) {
            this.balancer.loadBalancer.handleSubchannelState(this.subchannelOwner, newState);
        }
    }

    @Override
    public void onNotInUse(OobChannel channel) {
        this.balancer.outer.inUseStateAggregator.updateObjectInUse(channel, false);
    }

    @Override
    public void onRemoved(OobChannel channel) {
        // The channel leaves both the subchannels collection and the registry before
        // checkTerminated runs, so that check runs without this channel in either.
        this.balancer.outer.subchannels.remove(channel);
        this.balancer.outer.subchannelRegistry.removeSubchannel(channel);
        ChannelLoadBalancer.checkTerminated(this.balancer.outer);
    }
}
